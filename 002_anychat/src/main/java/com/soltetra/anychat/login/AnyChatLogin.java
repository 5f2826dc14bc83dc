/*
 * Connects to the server and logs in as soon as it is built, taking the address and credentials
 * from an AnyChatInitOpt. It then turns the SDK's connect and login notifications into calls on
 * that options object's AnyChatLoginEvent. The constructor picks the login call: LoginEx when a
 * sign is set, Login with name and password when only a password is set, and LoginEx with the
 * empty sign otherwise. A failed connect or a non-zero login code reaches the event as
 * onDisconnect with a code and its message, and a zero code as onLogin; with no event, nothing is
 * reported.
 */
package com.soltetra.anychat.login;

import android.text.TextUtils;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatInitOpt;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.AnyChatErrorMsg;

/**
 * 登陆处理类
 */
public class AnyChatLogin {

    /**
     * 初始化参数
     */
    private AnyChatInitOpt mInitOpt;
    private AnyChatCoreSDK mAnyChatCoreSDK;

    /**
     * 登陆事件触发回调
     */
    private AnyChatLoginEvent mLoginEvent;

    /**
     * login
     * @param initOpt - 初始化参数
     */
    public AnyChatLogin(AnyChatInitOpt initOpt) {
        this.mInitOpt = initOpt;
        this.mLoginEvent = initOpt.getLoginEvent();
        this.mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        this.mAnyChatCoreSDK.Connect(initOpt.getServerIp(), initOpt.getServerPort());
        String nickname = mInitOpt.getNickName();
        // userId defaults to "-1" in AnyChatInitOpt and is converted here even when the password
        // branch does not use it.
        int userid = AnyChatConverterUtils.toInt(mInitOpt.getUserId());
        String struserid = mInitOpt.getStruserid();
        String appid = mInitOpt.getAppId();
        int timestamp = mInitOpt.getTimeStamp();
        String sigstr = mInitOpt.getSign();
        String strparam = mInitOpt.getStrParam();
        if (!TextUtils.isEmpty(initOpt.getSign())) {
            this.mAnyChatCoreSDK.LoginEx(nickname, userid, struserid, appid, timestamp, sigstr, strparam);
        } else if (!TextUtils.isEmpty(initOpt.getPassword())) {
            String password = mInitOpt.getPassword();
            this.mAnyChatCoreSDK.Login(nickname,password);
        } else {
            this.mAnyChatCoreSDK.LoginEx(nickname, userid, struserid, appid, timestamp, sigstr, strparam);
        }
    }

    /**
     * AnyChat Disconnect
     */
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

    }

    /**
     * Message that AnyChat is Connected
     */
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        // Only a failed connect produces a callback here, and only to a login event. A successful
        // one is silent and the outcome arrives through OnAnyChatLoginMessage.
        if (!bSuccess && null != this.mLoginEvent) {
            // 237: 连接失败的错误码
            int errorCode = AnyChatCoreSDK.GetSDKOptionInt(237);
            // A zero or negative option value is replaced by 101, so onDisconnect always gets a
            // positive code; for example, a read of 0 yields 101.
            if (errorCode <= 0) {
                errorCode = 101;
            }
            AnyChatResult result = new AnyChatResult(errorCode, AnyChatErrorMsg.getErrorMsg(errorCode));
            this.mLoginEvent.onDisconnect(result);
        }
    }

    /**
     * AnyChat Login message
     * @param dwUserId
     * @param dwErrorCode
     */
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        if(null != this.mLoginEvent){
            // Zero means success; any other value is passed on as the error code, and both
            // outcomes are logged only after the event has been called.
            if (0 == dwErrorCode) {
                this.mLoginEvent.onLogin(dwUserId);
                AnyChatJournal.info("userId="+dwUserId);
            } else {
                AnyChatResult result = new AnyChatResult(dwErrorCode, AnyChatErrorMsg.getErrorMsg(dwErrorCode));
                this.mLoginEvent.onDisconnect(result);
                AnyChatJournal.info("result.errCode="+ result.errCode+"，"+"result.errMsg="+result.errMsg);
            }
        }
    }
}
