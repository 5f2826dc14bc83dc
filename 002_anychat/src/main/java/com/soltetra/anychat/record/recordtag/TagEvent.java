package com.soltetra.anychat.record.recordtag;

/**
 * Lets the caller judge an AI result for a tag: analyzeResult gives 0 for a pass and 1 for a fail, replaceResult the result to keep instead (null keeps the given one).
 */
public interface TagEvent {

    int analyzeResult();

    String replaceResult();
}
