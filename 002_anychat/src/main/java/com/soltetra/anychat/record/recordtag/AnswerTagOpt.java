/*
 * Answer-tag options: the question text with lists of accepted and rejected answers, on top of the
 * task, title, caller data and result inherited from ResultTagOpt and the judge inherited from
 * TagOpt.
 */
package com.soltetra.anychat.record.recordtag;

import java.util.List;

/**
 * An answer tag: passes when the recognised answer is one of the expected answers.
 */
public class AnswerTagOpt extends ResultTagOpt {

    private String checkQuestion;
    private List<String> expectAnswer;
    private List<String> unExpectAnswer;

    public String getCheckQuestion() {
        return checkQuestion;
    }

    public void setCheckQuestion(String checkQuestion) {
        this.checkQuestion = checkQuestion;
    }

    public List<String> getExpectAnswer() {
        return expectAnswer;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show here.
     */
    public void setExpectAnswer(List<String> expectAnswer) {
        this.expectAnswer = expectAnswer;
    }

    public List<String> getUnExpectAnswer() {
        return unExpectAnswer;
    }

    public void setUnExpectAnswer(List<String> unExpectAnswer) {
        this.unExpectAnswer = unExpectAnswer;
    }
}
