package com.soltetra.anychat.ai.newai;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Options shared by the v3 AI abilities: the mode (-1 until set), the request sent to the robot,
 * the timeout in milliseconds and the task id.
 */
public class NewAIBaseOpt {

    protected int mode = -1;
    private JSONObject request;
    private int timeOut = 10000;
    private String taskId;
    private String createTaskId;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public JSONObject getRequest() {
        return request;
    }

    public void setRequest(JSONObject request) {
        this.request = request;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * The id of a task started earlier, which stop and control orders name.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * The id the last start minted with newTaskId.
     */
    public String getCreateTaskId() {
        return createTaskId;
    }

    public String newTaskId() {
        createTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        return createTaskId;
    }
}
