package com.soltetra.anychat.record.recordtag;

/**
 * A statement read aloud during the recording.
 */
public class ReadTagOpt extends TextTagOpt {
}
