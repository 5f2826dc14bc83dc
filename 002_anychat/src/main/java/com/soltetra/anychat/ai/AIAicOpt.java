/*
 * Carries the settings for one image task, chosen by a mode code from 0x01 to 0x06. Per the
 * constant comments, the modes cover face capture, face compare, or one of four OCR kinds.
 * Alongside the mode it holds stream timing, x and y margins, an optional face Bitmap to compare
 * against, a pass score and the firm. The getters hand back exactly what the setters stored, with
 * no checks or links between fields.
 */
package com.soltetra.anychat.ai;

import android.graphics.Bitmap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AIAicOpt {

    /**
     * 仅对图片进行人脸抓拍
     */
    public static final int BRAC_AI_AIC_MODE_FACE_CAPTURE = 0x01;
    /**
     * 图片人脸抓拍并进行人脸比对
     */
    public static final int BRAC_AI_AIC_MODE_FACE_COMPARE = 0x02;
    /**
     * 身份证正面图片OCR识别
     */
    public static final int BRAC_AI_AIC_MODE_ID_CARD_FRONT_OCR = 0x03;
    /**
     * 身份证反面图片OCR识别
     */
    public static final int BRAC_AI_AIC_MODE_ID_CARD_BACK_OCR = 0x04;
    /**
     * 银行卡图片OCR识别
     */
    public static final int BRAC_AI_AIC_MODE_BANK_CARD_OCR = 0x05;
    /**
     * 文档图片OCR识别
     */
    public static final int BRAC_AI_AIC_MODE_NORMAL_DOC_OCR = 0x06;

    /**
     * Source-only marker with no value list, so setMode stores any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_AIC_MODE {

    }

    /**
     * No initializer, so mode reads 0 until set, and 0 is none of the 0x01 to 0x06 codes.
     */
    private @BRAC_AI_AIC_MODE
    int mode;
    private int timeInterval = 1000;   //设置识别每个事件点的间隔时间(流处理模式有效)
    private int timeOut = 10000;    //超时时间(流处理模式有效)
    /**
     * Both margins default to 5 and accept any int, negative values included.
     */
    private int xMargin=5; //X轴处理边界
    private int yMargin=5; //Y轴处理边界
    private Bitmap content;     //待比对人脸，不需要比对置为空
    /**
     * No initializer, so the pass score is 0.0 until setCompareScore is called.
     */
    private double compareScore;    //当单独用于人脸比对时，期望比对通过的分数
    private int type = 0;   //特定功能：保留扩展
    private AICommonOpt.BRAC_AI_FIRM firm = AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA;    //AI服务厂商

    public @BRAC_AI_AIC_MODE
    int getMode() {
        return mode;
    }

    public void setMode(@BRAC_AI_AIC_MODE int mode) {
        this.mode = mode;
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

    public int getxMargin() {
        return xMargin;
    }

    public void setxMargin(int xMargin) {
        this.xMargin = xMargin;
    }

    public int getyMargin() {
        return yMargin;
    }

    public void setyMargin(int yMargin) {
        this.yMargin = yMargin;
    }

    public Bitmap getContent() {
        return content;
    }

    public void setContent(Bitmap content) {
        this.content = content;
    }

    public double getCompareScore() {
        return compareScore;
    }

    public void setCompareScore(double compareScore) {
        this.compareScore = compareScore;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    public void setFirm(AICommonOpt.BRAC_AI_FIRM firm) {
        this.firm = firm;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
