/*
 * Holds the options for a speech-recognition request: a mode from the constants below and an
 * optional AsrTagOpt. The AsrTagOpt carries a title, pass-through data, expected and unexpected
 * answer lists and the question to check against. setMode and setTagOpt each store their argument
 * unchecked, in either order.
 */
package com.soltetra.anychat.ai.newai;

import androidx.annotation.IntDef;

import com.soltetra.anychat.record.recordtag.TagOpt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 实时语音识别服务
 */
public class NewAIAsrOpt extends NewAIBaseOpt {

    /**
     * asr文件流识别
     */
    public static final int BRAC_AI_ASR_MODE_FILESTREAM = 0x1;
    /**
     * asr实时流识别
     */
    public static final int BRAC_AI_ASR_MODE_LIVESTREAM = 0x2;
    /**
     * asr回答采集
     */
    public static final int BRAC_AI_ASR_MODE_TAGRECORD = 0x3;
    /**
     * asr关键字采集
     */
    public static final int BRAC_AI_ASR_MODE_KEYWORDRECOGNITION = 0x4;
    /**
     * asr服务端数字联动识别
     */
    public static final int BRAC_AI_ASR_MODE_DIGITRECOGNITION = 0x5;
    /**
     * asr服务端文本语音联动识别
     */
    public static final int BRAC_AI_ASR_MODE_VOICETOTEXT_RECOGNITION = 0x6;


    /**
     * Allowed values run from 0x1 to 0x6 with no gaps; SOURCE retention means only lint enforces
     * them.
     */
    @IntDef({
            BRAC_AI_ASR_MODE_FILESTREAM,
            BRAC_AI_ASR_MODE_LIVESTREAM,
            BRAC_AI_ASR_MODE_TAGRECORD,
            BRAC_AI_ASR_MODE_KEYWORDRECOGNITION,
            BRAC_AI_ASR_MODE_DIGITRECOGNITION,
            BRAC_AI_ASR_MODE_VOICETOTEXT_RECOGNITION
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_ASR_MODE {}
    /**
     * 根据mode选项设置认证过程中的其他参数
     * 参数说明参考各成员类的说明
     */
    private AsrTagOpt tagOpt;

    /**
     * Assigns the inherited mode field as given; an out-of-range int is not rejected here.
     */
    @Override
    public void setMode(@BRAC_AI_ASR_MODE int mode){
        this.mode = mode;
    }

    /**
     * Null until setTagOpt is called, because the field has no default.
     */
    public AsrTagOpt getTagOpt() {
        return tagOpt;
    }

    public void setTagOpt(AsrTagOpt tagOpt) {
        this.tagOpt = tagOpt;
    }

    /**
     * 语音问答的参数
     */
    public static class AsrTagOpt extends TagOpt {

        /**
         * 录制界面使用
         */
        private String title = "回答";

        /**
         * 透传参数
         */
        private String userData = "{}";

        /**
         * ASR回答校验
         */
        private List<String> expectAnswer;

        /**
         * ASR回答校验
         */
        private List<String> unExpectAnswer;

        /**
         * ASR上一个问题
         */
        private String checkQuestion;

        /**
         * Defaults to 回答 when setTitle is never called; the setter replaces it with any string,
         * including null.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Defaults to the text "{}", an empty JSON object, until replaced by setUserData.
         */
        public String getUserData() {
            return userData;
        }

        public void setUserData(String userData) {
            this.userData = userData;
        }

        /**
         * Null by default; the setter keeps the caller's list itself, so changes to that list
         * after the call are seen here.
         */
        public List<String> getExpectAnswer() {
            return expectAnswer;
        }

        public void setExpectAnswer(List<String> expectAnswer) {
            this.expectAnswer = expectAnswer;
        }

        /**
         * Same rules as the expected list: null by default and stored by reference, not copied.
         */
        public List<String> getUnExpectAnswer() {
            return unExpectAnswer;
        }

        public void setUnExpectAnswer(List<String> unExpectAnswer) {
            this.unExpectAnswer = unExpectAnswer;
        }

        /**
         * Null unless setCheckQuestion supplies a value.
         */
        public String getCheckQuestion() {
            return checkQuestion;
        }

        public void setCheckQuestion(String checkQuestion) {
            this.checkQuestion = checkQuestion;
        }
    }
}
