/*
 * Looks up a fixed message for a known error code and builds a generic text holding the code for
 * any other code.
 */
package com.soltetra.anychat.util;

import android.util.SparseArray;

/**
 * Turns the error codes of the core, the server and this SDK into messages.
 */
public class AnyChatErrorMsg {

    /**
     * SparseArray maps int keys without boxing; it is filled once in the static block and only
     * read after that.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(0, "成功");
        MESSAGES.put(-1, "失败");
        MESSAGES.put(101, "连接服务器失败");
        MESSAGES.put(100101, "源用户主动放弃会话");
        MESSAGES.put(100102, "目标用户不在线");
        MESSAGES.put(100103, "目标用户忙");
        MESSAGES.put(100104, "目标用户拒绝会话");
        MESSAGES.put(100105, "会话请求超时");
        MESSAGES.put(100106, "网络断线");
        MESSAGES.put(100701, "录制参数错误");
        MESSAGES.put(101114, "任务不存在");
        MESSAGES.put(200003, "请求参数错误");
        MESSAGES.put(200009, "AI能力请求超时");
        MESSAGES.put(200014, "AI机器人不在线");
        MESSAGES.put(1000010, "业务请求超时");
        MESSAGES.put(1000011, "业务请求参数错误，缺少requestId");
    }

    public static String getErrorMsg(int code) {
        String msg = MESSAGES.get(code);
        // An unknown code such as 42 gives the fixed prefix followed by 42.
        return msg != null ? msg : "错误码：" + code;
    }
}
