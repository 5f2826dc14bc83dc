package com.soltetra.anychat.main;

/**
 * Result of a call or event: 0 means success; errMsg tells what the code means.
 */
public class AnyChatResult {

    public int errCode;
    public String errMsg;

    public AnyChatResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public AnyChatResult(int errCode) {
        this(errCode, "");
    }

    @Override
    public String toString() {
        return "AnyChatResult{errCode=" + errCode + ", errMsg='" + errMsg + "'}";
    }
}
