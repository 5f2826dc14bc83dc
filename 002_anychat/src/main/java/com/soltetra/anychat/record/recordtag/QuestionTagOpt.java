package com.soltetra.anychat.record.recordtag;

/**
 * A question asked during the recording.
 */
public class QuestionTagOpt extends TextTagOpt {
}
