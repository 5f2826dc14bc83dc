package com.soltetra.anychat.record.recordtag;

/**
 * A face-check tag: passes when the result holds at least the expected number of faces.
 */
public class FaceCheckTagOpt extends ResultTagOpt {

    private int expectedFaceNum = 1;

    public int getExpectedFaceNum() {
        return expectedFaceNum;
    }

    public void setExpectedFaceNum(int expectedFaceNum) {
        this.expectedFaceNum = expectedFaceNum;
    }
}
