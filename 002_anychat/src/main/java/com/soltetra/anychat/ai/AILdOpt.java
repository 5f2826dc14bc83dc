/*
 * Holds the options for one liveness check, per the mode comments, in file mode 1 or stream mode
 * 2. It also holds the firm, a caller-typed param and stream timing. T types only param, and the
 * getters return what the setters stored, with no checks.
 */
package com.soltetra.anychat.ai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AILdOpt<T> {
    /**
     * 文件活体检测
     */
    public static final int BRAC_AI_LD_MODE_FILE = 1;
    /**
     * 视频流活体检测
     */
    public static final int BRAC_AI_LD_MODE_STREAM = 2;

    /**
     * Source-only marker on setMode's argument, while getMode's return type carries none.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_LD_MODE {

    }

    /**
     * No initializer, so mode is 0 until set, matching neither 1 nor 2.
     */
    private @BRAC_AI_LD_MODE
    int mode;
    /**
     * Defaults to BRAC_AI_FIRM_SOLTETRA.
     */
    private AICommonOpt.BRAC_AI_FIRM firm = AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA;
    /**
     * Starts null, and the caller fixes its type through T.
     */
    private T param;
    private int timeInterval = 1000;   //设置识别每个事件点的间隔时间(流处理模式有效)
    private int timeOut = 10000;    //超时时间(流处理模式有效)


    public int getMode() {
        return mode;
    }

    public void setMode(@BRAC_AI_LD_MODE int mode) {
        this.mode = mode;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    public void setFirm(AICommonOpt.BRAC_AI_FIRM firm) {
        this.firm = firm;
    }

    public T getParam() {
        return param;
    }

    public void setParam(T param) {
        this.param = param;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
