package com.soltetra.anychat.record.recordtag;

/**
 * Base of the tags that an AI task fills in: the task, the tag's title, the caller's data and the
 * task's result.
 */
abstract class ResultTagOpt extends TagOpt {

    private String taskId;
    private String title;
    private String userData;
    private String result;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
