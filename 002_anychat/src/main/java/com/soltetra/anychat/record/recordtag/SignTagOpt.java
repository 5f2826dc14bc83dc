package com.soltetra.anychat.record.recordtag;

/**
 * A text signed during the recording.
 */
public class SignTagOpt extends TextTagOpt {
}
