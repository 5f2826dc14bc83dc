/*
 * Holds virtual-human request settings on top of NewAIBaseOpt: a mode that defaults to
 * ANYCHAT_VHMODE_RTMP (1), a JSON request object, a timeout of 10000 ms and a task id. The request
 * and task id start null, and every setter stores its value unchecked.
 */
package com.soltetra.anychat.ai;

import com.soltetra.anychat.ai.newai.NewAIBaseOpt;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * 新版AI虚拟人参数
 *
 */
public class NewAIVHOpt extends NewAIBaseOpt {

    /**
     * 模式，默认为RTMP
     */
    private int mode = AnyChatAIDefine.ANYCHAT_VHMODE_RTMP;
    /**
     * 请求虚拟人的参数
     */
    private JSONObject request;
    /**
     * 毫秒,默认超时10s
     */
    private int timeOut = 10000;
    /**
     * 任务号
     */
    private String taskId;

    public int getMode() {
        return mode;
    }

    /**
     * 设置模式
     *
     * @param mode AnyChatAIDefine.ANYCHAT_VHMODE_RTMP：表示RTMP流模式
     */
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

    /**
     * 超时设置
     *
     * @param timeOut 毫秒,默认超时10s
     */
    public void setTimeOut(int timeOut) {
        // Stored as given; the default of 10000 means 10 seconds.
        this.timeOut = timeOut;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * 设置一个通讯的唯一号
     *
     * @param taskId
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
