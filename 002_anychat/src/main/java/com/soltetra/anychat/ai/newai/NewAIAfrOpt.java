/*
 * Holds the options for a face-analysis request: a mode picked from the integer constants below
 * and an optional AfrTagOpt with title, face count, pass scores and pass-through data. setMode
 * stores the mode in the inherited mode field and setTagOpt stores the tag options. Neither call
 * checks its argument, and they may be made in either order.
 */
package com.soltetra.anychat.ai.newai;

import androidx.annotation.IntDef;

import com.soltetra.anychat.record.recordtag.TagOpt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 *  人脸智能分析服务
 */
public class NewAIAfrOpt extends NewAIBaseOpt {

    /**
     * 图片人脸检测
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_DETECT = 0x1;
    /**
     * 实时流人脸检测
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_DETECT = 0x2;

    /**
     * 图片人脸对比
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_COMPARE = 0x3;
    /**
     * 实时流人脸对比
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_COMPARE = 0x4;

    /**
     * 图片人脸录制
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_REC = 0x5;
    /**
     * 实时流人脸录制
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_REC = 0x6;

    /**
     * 图片双人人脸对比
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_TWO_PERSON_COMPARE = 0x7;
    /**
     * 实时流双人脸对比
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_TWO_PERSON_COMPARE = 0x8;

    /**
     * 图片人脸姿态检测
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_POSTURE_DETECT = 0x9;
    /**
     * 实时流人脸姿态检测
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_POSTURE_DETECT = 0xa;

    /**
     * 图片人脸遮挡检测
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_OCC_DETECT = 0xf;
    /**
     * 实时流人脸遮挡检测
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_OCC_DETECT = 0x10;

    /**
     * Checked only by lint, since SOURCE retention drops the set at runtime. In this table odd
     * values are image modes and the next even value is the stream form of the same check. Values
     * jump from 0xa to 0xf, so 0xb to 0xe are outside the set.
     */
    @IntDef({
            BRAC_AI_AFR_MODE_IMAGE_FACE_DETECT,
            BRAC_AI_AFR_MODE_STREAM_FACE_DETECT,
            BRAC_AI_AFR_MODE_IMAGE_FACE_COMPARE,
            BRAC_AI_AFR_MODE_STREAM_FACE_COMPARE,
            BRAC_AI_AFR_MODE_IMAGE_FACE_REC,
            BRAC_AI_AFR_MODE_STREAM_FACE_REC,
            BRAC_AI_AFR_MODE_IMAGE_TWO_PERSON_COMPARE,
            BRAC_AI_AFR_MODE_STREAM_TWO_PERSON_COMPARE,
            BRAC_AI_AFR_MODE_IMAGE_FACE_POSTURE_DETECT,
            BRAC_AI_AFR_MODE_STREAM_FACE_POSTURE_DETECT,
            BRAC_AI_AFR_MODE_IMAGE_FACE_OCC_DETECT,
            BRAC_AI_AFR_MODE_STREAM_FACE_OCC_DETECT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_AFR_MODE {}

    /**
     * 根据mode选项设置认证过程中的其他参数
     * 参数说明参考各成员类的说明
     */
    private AfrTagOpt tagOpt;

    /**
     * Narrows the base setter to face modes for lint; at runtime any int is stored unchanged.
     */
    @Override
    public void setMode(@BRAC_AI_AFR_MODE int mode){
        this.mode = mode;
    }

    /**
     * Returns null until setTagOpt is called, since the field has no initial value.
     */
    public AfrTagOpt getTagOpt() {
        return tagOpt;
    }

    /**
     * Keeps the given object itself, not a copy, and accepts null.
     */
    public void setTagOpt(AfrTagOpt tagOpt) {
        this.tagOpt = tagOpt;
    }

    /**
     * 人脸识别、录制、对比等服务中使用
     */
    public static class AfrTagOpt extends TagOpt {

        /**
         * 录制界面使用
         */
        private String title;

        /**
         * 人脸数量校验
         */
        private int expectedFaceNum = 1;

        /**
         * 人脸对比阈值
         */
        private List<Integer> passScore;

        /**
         * 透传参数
         */
        private String userData = "{}";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Defaults to 1; the setter does no range check, so zero or negative counts are stored as
         * given.
         */
        public int getExpectedFaceNum() {
            return expectedFaceNum;
        }

        public void setExpectedFaceNum(int expectedFaceNum) {
            this.expectedFaceNum = expectedFaceNum;
        }

        /**
         * Null unless set; the setter keeps the caller's list reference, so later edits to that
         * list show up here.
         */
        public List<Integer> getPassScore() {
            return passScore;
        }

        public void setPassScore(List<Integer> passScore) {
            this.passScore = passScore;
        }

        /**
         * Defaults to the text "{}", an empty JSON object; the setter accepts any string or null.
         */
        public String getUserData() {
            return userData;
        }

        public void setUserData(String userData) {
            this.userData = userData;
        }
    }

}
