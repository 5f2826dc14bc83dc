/*
 * Plain data record for one timeline tag, combining the task fields, the tag's position and the
 * check outcome; every setter stores its value as given and every field starts at 0 or null.
 */
package com.soltetra.anychat.record.recordtag;

/**
 * One tag on the recording's timeline; timestamp and elapse are milliseconds from the start.
 */
public class AnyChatRecordTagData {

    private String taskId;
    private String tradeNo;
    private String title;
    private int type;
    private String userData;
    /**
     * Held as a long because millisecond counts outgrow an int: 2147483647 ms is only about 24.8
     * days.
     */
    private long timestamp;
    /**
     * index, type and checkStatus are plain ints with no range check, and each stays 0 until set.
     */
    private int index;
    /**
     * Stored as given, with no path or existence check.
     */
    private String tagFileName;
    private int checkStatus;
    private String result;
    private String checkQuestion;
    /**
     * Both answer fields are single strings here, while AnswerTagOpt holds them as lists, so a
     * list must be turned into text before it is stored.
     */
    private String expectAnswer;
    private String unExpectAnswer;
    /**
     * Also a long, for the same overflow reason as timestamp.
     */
    private long elapse;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTagFileName() {
        return tagFileName;
    }

    public void setTagFileName(String tagFileName) {
        this.tagFileName = tagFileName;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCheckQuestion() {
        return checkQuestion;
    }

    public void setCheckQuestion(String checkQuestion) {
        this.checkQuestion = checkQuestion;
    }

    public String getExpectAnswer() {
        return expectAnswer;
    }

    public void setExpectAnswer(String expectAnswer) {
        this.expectAnswer = expectAnswer;
    }

    public String getUnExpectAnswer() {
        return unExpectAnswer;
    }

    public void setUnExpectAnswer(String unExpectAnswer) {
        this.unExpectAnswer = unExpectAnswer;
    }

    public long getElapse() {
        return elapse;
    }

    public void setElapse(long elapse) {
        this.elapse = elapse;
    }
}
