package com.soltetra.anychat.main;

/**
 * The platform the SDK talks to; it decides how buffer messages are encoded.
 */
public class PlatformEnum {

    public enum PlatformType {
        PLATFORM_ELSE,
        PLATFORM_ELSE_PINGAN
    }
}
