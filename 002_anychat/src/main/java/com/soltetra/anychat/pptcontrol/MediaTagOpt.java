package com.soltetra.anychat.pptcontrol;

import com.soltetra.anychat.record.recordtag.TextTagOpt;

/**
 * The tag a played media adds to the recording: type 3 question, 5 read, 7 sign.
 */
public class MediaTagOpt extends TextTagOpt {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
