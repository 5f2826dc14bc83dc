/*
 * Holds the options for one face task as plain mutable fields. A mode code is picked from the int
 * constants below. Up to three Bitmaps serve the image modes, while the interval, timeout and
 * continuous-capture settings are marked by their field comments as used only in the stream modes.
 * The nested AfrTagOpt adds tagging choices on top of TagOpt and hangs off the tagOpt field. No
 * method checks a value or links one field to another, since every getter returns exactly what its
 * setter stored, so the caller decides which fields matter for the chosen mode.
 */
package com.soltetra.anychat.ai;

import android.graphics.Bitmap;

import com.soltetra.anychat.record.recordtag.TagOpt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class AIAfrOpt {

    /**
     * 图片处理人脸检测
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_DETECT = 1;
    /**
     * 视频流处理人脸检测
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_DETECT = 2;
    /**
     * 图片处理人脸比对
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_COMPARE = 3;
    /**
     * 视频流处理人脸比对
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_COMPARE = 4;
    /**
     * 图片处理是否为同一个人
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_TWO_PERSON_COMPARE = 7;
    /**
     * 视频流处理是否为同一个人
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_TWO_PERSON_COMPARE = 8;
    /**
     * 图片处理人脸姿态检测
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_POSTURE_DETECT = 9;
    /**
     * 视频流处理人脸姿态检测
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_POSTURE_DETECT = 10;

    /**
     * Marker kept only in source, because RetentionPolicy.SOURCE drops it at compile time. It
     * lists no allowed values, so setMode takes any int. The mode codes run 1 to 4 and 7 to 10,
     * with nothing at 5 or 6.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_AFR_MODE {

    }

    /**
     * The three images start null and no setter checks its argument, so an image mode can be
     * handed null Bitmaps. Each setter stores the caller's Bitmap reference as is.
     */
    private Bitmap image1 = null;    //测试图片1(流处理模式无效)
    private Bitmap image2 = null;    //测试图片2(流处理模式无效)
    private Bitmap image3 = null;    //测试图片3(流处理模式无效)
    /**
     * Has no initializer, so mode reads 0 until setMode is called, and 0 matches none of the mode
     * constants.
     */
    private @BRAC_AI_AFR_MODE
    int mode;
    /**
     * Defaults give ten intervals per timeout (1000 against 10000). Neither setter checks that the
     * interval stays below the timeout or that either value is positive.
     */
    private int timeInterval = 1000;   //设置识别每个事件点的间隔时间(流处理模式有效)
    private int timeOut = 10000;    //超时时间(流处理模式有效)
    private boolean captureUnLimit = false;   //是否持续抓拍标志(流处理模式有效)
    /**
     * Null until setTagOpt is called, so whoever reads getTagOpt must handle a missing tag option.
     */
    private AfrTagOpt tagOpt;     //打标选项
    private int type = 0;   //特定功能：保留扩展
    /**
     * Starts as BRAC_AI_FIRM_SOLTETRA, whose code is 0.
     */
    private AICommonOpt.BRAC_AI_FIRM firm = AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA;    //AI服务厂商


    public Bitmap getImage1() {
        return image1;
    }

    public void setImage1(Bitmap image1) {
        this.image1 = image1;
    }

    public Bitmap getImage2() {
        return image2;
    }

    public void setImage2(Bitmap image2) {
        this.image2 = image2;
    }

    public Bitmap getImage3() {
        return image3;
    }

    public void setImage3(Bitmap image3) {
        this.image3 = image3;
    }

    public @BRAC_AI_AFR_MODE
    int getMode() {
        return mode;
    }

    public void setMode(@BRAC_AI_AFR_MODE int mode) {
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

    public AfrTagOpt getTagOpt() {
        return tagOpt;
    }

    public void setTagOpt(AfrTagOpt tagOpt) {
        this.tagOpt = tagOpt;
    }

    public boolean isCaptureUnLimit() {
        return captureUnLimit;
    }

    public void setCaptureUnLimit(boolean captureUnLimit) {
        this.captureUnLimit = captureUnLimit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    /**
     * Any value is stored, null included, and it replaces the default firm.
     */
    public void setFirm(AICommonOpt.BRAC_AI_FIRM firm) {
        this.firm = firm;
    }

    /**
     * 人脸比对打标选项
     */
    public static class AfrTagOpt extends TagOpt {
        private String title;   //打标人脸标题
        /**
         * Defaults to one face; any int, including 0 or a negative, is stored as given.
         */
        private int expectedFaceNum = 1;  //期望人脸数目
        /**
         * Starts null and keeps the caller's list reference, so later changes to that list show
         * through getPassScore.
         */
        private List<Integer> passScore;  //通过分数
        /**
         * Starts as the text of an empty JSON object, while title starts null.
         */
        private String userData = "{}";   //自定义信息

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getExpectedFaceNum() {
            return expectedFaceNum;
        }

        public void setExpectedFaceNum(int expectedFaceNum) {
            this.expectedFaceNum = expectedFaceNum;
        }

        public List<Integer> getPassScore() {
            return passScore;
        }

        public void setPassScore(List<Integer> passScore) {
            this.passScore = passScore;
        }

        public String getUserData() {
            return userData;
        }

        public void setUserData(String userData) {
            this.userData = userData;
        }
    }
}
