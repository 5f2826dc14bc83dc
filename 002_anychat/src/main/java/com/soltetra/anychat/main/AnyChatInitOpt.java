/*
 * Holds the connection and login settings read by AnyChatLogin, which takes the server address for
 * Connect and picks the login call by whether sign or password is empty. The constructor fills the
 * name, string user ID, password, server and login event. sign defaults to an empty string and
 * userId to "-1", while app ID, timestamp and the extra parameter stay null or zero until set.
 * Most setters return this so calls can be chained, but setTimeStamp and setLoginEvent return
 * nothing.
 */
package com.soltetra.anychat.main;

import com.soltetra.anychat.login.AnyChatLoginEvent;

/**
 * 初始化参数
 * 保存相关参数
 */
public class AnyChatInitOpt {

    /**
     * 登录用户名
     */
    private String nickName;

    /**
     * 用户ID
     */
    private String strUserId;

    /**
     * 登录密码
     */
    private String password;

    /**
     *  服务器IP
     */
    private String serverIp;

    /**
     * 服务器端口号
     */
    private int serverPort;

    /**
     *  登陆事件回调
     */
    private AnyChatLoginEvent loginEvent;

    /**
     * sign
     */
    private String sign = "";

    /**
     * 应用ID
     */
    private String appId;

    /**
     * userId
     */
    private String userId = "-1";

    /**
     * timestamp
     */
    private int timeStamp;

    /**
     * 登录附加参数
     */
    private String strparam;


    /**
     * sign is not a parameter here, so an object built only through this constructor logs in with
     * the password whenever it is non-empty.
     */
    public AnyChatInitOpt(String nickName, String strUserId, String password, String serverIp, int serverPort, AnyChatLoginEvent loginEvent) {
        this.nickName = nickName;
        this.strUserId = strUserId;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.loginEvent = loginEvent;
        this.password = password;

    }


    // setter and getter

    public String getPassword() {
        return password;
    }


    /**
     * 用户ID
     */
    public String getStruserid() {
        return strUserId;
    }


    public AnyChatInitOpt setStruserid(String struserid) {
        this.strUserId = struserid;
        return this;
    }

    public String getStrParam() {
        return strparam;
    }

    /**
     * Despite the parameter name, this stores the extra login parameter passed last to LoginEx.
     */
    public AnyChatInitOpt setStrParam(String sign) {
        this.strparam = sign;
        return this;
    }


    /*** 签名时间戳 */
    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }


    /*** 应用ID */
    public String getAppId() {
        return appId;
    }

    public AnyChatInitOpt setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /*** 用户ID字符串 */
    public String getUserId() {
        return userId;
    }

    /**
     * Kept as a string; AnyChatLogin converts it to an int for LoginEx, and the default "-1" is
     * used when it is never set.
     */
    public AnyChatInitOpt setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * 用户名（用于显示用途）
     */
    public String getNickName() {
        return nickName;
    }

    public AnyChatInitOpt setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    /**
     * 安全校验用的签名字串
     * 如果是使用签名方式进行登陆的，sign就为签名。否则设置密码。
     */
    public String getSign() {
        return sign;
    }

    /**
     * A non-empty value makes AnyChatLogin use signature login even if a password is also set; an
     * empty or null value leaves the choice to the password.
     */
    public AnyChatInitOpt setSign(String sign) {
        this.sign = sign;
        return this;

    }

    public String getServerIp() {
        return serverIp;
    }

    public AnyChatInitOpt setServerIp(String serverIp) {
        this.serverIp = serverIp;
        return this;
    }

    public int getServerPort() {
        return serverPort;
    }

    public AnyChatInitOpt setServerPort(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    /**
     * Changing the event after AnyChatLogin is built does not reach it, since its constructor
     * keeps its own reference.
     */
    public void setLoginEvent(AnyChatLoginEvent loginEvent) {
        this.loginEvent = loginEvent;
    }

    public AnyChatLoginEvent getLoginEvent() {
        return loginEvent;
    }

    /***
     * 打印log使用
     *
     */
    public String toStrInitOpt() {
        // Every entry begins with the "，" separator, so the result starts with one. Fields print
        // as stored, and a null prints as "null"; the password prints masked.
        StringBuffer str = new StringBuffer();
        str.append("，nickName=" + nickName);
        str.append("，strUserId=" + strUserId);
        str.append("，serverIp=" + serverIp);
        str.append("，serverPort=" + serverPort);
        str.append("，password=" + (password == null ? null : "******"));
        str.append("，sign=" + sign);
        str.append("，appId=" + appId);
        str.append("，timeStamp=" + timeStamp);
        str.append("，strparam=" + strparam);
        return str.toString();
    }
}
