package com.soltetra.anychat.record.recordtag;

import java.util.List;

/**
 * A face-compare tag: passes when the scores reach the pass scores.
 */
public class FaceCompareTagOpt extends ResultTagOpt {

    private List<Integer> passScore;

    public List<Integer> getPassScore() {
        return passScore;
    }

    public void setPassScore(List<Integer> passScore) {
        this.passScore = passScore;
    }
}
