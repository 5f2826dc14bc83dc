/*
 * Bundles the options for one speech recognition request, per the enum comments. It holds the
 * operating mode, content type, service type and firm as enums, plus timing values and plain
 * strings for service access. An optional AsrTagOpt carries answer tagging, and param holds a
 * value of the caller-chosen type T. T types only param, and nothing else in the class uses it.
 * Each enum keeps its numeric code in a public int field, reached as mode.mode, type.type or
 * svcType.svcType.
 */
package com.soltetra.anychat.ai;

import com.soltetra.anychat.record.recordtag.TagOpt;

import java.util.List;

public class AIAsrOpt<T> {
    /**
     * Defaults are LIVESTREAM mode, firm SOLTETRA and CHINESE content.
     */
    private BRAC_AI_ASR_MODE mode = BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_LIVESTREAM;
    private AICommonOpt.BRAC_AI_FIRM firm = AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA;
    private BRAC_AI_ASR_TYPE type = BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE;
    /**
     * Timeout defaults to 10000 and interval to 800, and silenceTime also defaults to 800 with
     * vadCheckTime at 5000. None of these is checked against another.
     */
    private int timeOut = 10000;
    /**
     * flags and symbol have no initializer, so both start false.
     */
    private boolean flags;
    private boolean symbol;
    private int timeInterval = 800;
    /**
     * content, appId, token, ability and aiAddrUrl all start null.
     */
    private String content;     //待识别内容
    /**
     * Defaults to service code 1.
     */
    private BRAC_AI_ASR_SVC svcType = BRAC_AI_ASR_SVC.BRAC_AI_ASR_SVC_IAT;
    private String appId;
    private String token;
    private String ability;
    private String aiAddrUrl;
    private int silenceTime = 800;  //静默检测时间，默认800
    private int vadCheckTime = 5000;    //表示在规定时间内没有检测到人声进行回调
    /**
     * tagOpt and param both start null until set.
     */
    private AsrTagOpt tagOpt;   //打标选项
    private T param;    //第三方厂商处理参数

    public BRAC_AI_ASR_MODE getMode() {
        return mode;
    }

    public void setMode(BRAC_AI_ASR_MODE mode) {
        this.mode = mode;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    public void setFirm(AICommonOpt.BRAC_AI_FIRM firm) {
        this.firm = firm;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public BRAC_AI_ASR_TYPE getType() {
        return type;
    }

    public void setType(BRAC_AI_ASR_TYPE type) {
        this.type = type;
    }

    public boolean isFlags() {
        return flags;
    }

    public void setFlags(boolean flags) {
        this.flags = flags;
    }

    public boolean isSymbol() {
        return symbol;
    }

    public void setSymbol(boolean symbol) {
        this.symbol = symbol;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public BRAC_AI_ASR_SVC getSvcType() {
        return svcType;
    }

    public void setSvcType(BRAC_AI_ASR_SVC svcType) {
        this.svcType = svcType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getAiAddrUrl() {
        return aiAddrUrl;
    }

    public void setAiAddrUrl(String aiAddrUrl) {
        this.aiAddrUrl = aiAddrUrl;
    }

    public int getSilenceTime() {
        return silenceTime;
    }

    public void setSilenceTime(int silenceTime) {
        this.silenceTime = silenceTime;
    }

    public int getVadCheckTime() {
        return vadCheckTime;
    }

    public void setVadCheckTime(int vadCheckTime) {
        this.vadCheckTime = vadCheckTime;
    }

    public AsrTagOpt getTagOpt() {
        return tagOpt;
    }

    public void setTagOpt(AsrTagOpt tagOpt) {
        this.tagOpt = tagOpt;
    }

    public T getParam() {
        return param;
    }

    public void setParam(T param) {
        this.param = param;
    }

    /**
     * 语音识别操作模式
     */
    public enum BRAC_AI_ASR_MODE {
        BRAC_AI_ASR_MODE_FILESTREAM(1),
        BRAC_AI_ASR_MODE_LIVESTREAM(2),
        BRAC_AI_ASR_MODE_TAGRECORD(3),
        BRAC_AI_ASR_MODE_KEYWORDRECOGNITION(4),
        BRAC_AI_ASR_MODE_DIGITRECOGNITION(5),
        BRAC_AI_ASR_MODE_VOICETOTEXT_RECOGNITION(6);

        /**
         * Numeric code 1 to 6, following declaration order, read directly through this public
         * field, which is not final.
         */
        public int mode;

        BRAC_AI_ASR_MODE(int mode) {
            this.mode = mode;
        }
    }

    /**
     * 语音识别内容类型
     */
    public enum BRAC_AI_ASR_TYPE {
        BRAC_AI_ASR_TYPE_NUMBER(1),
        BRAC_AI_ASR_TYPE_CHINESE(2);

        /**
         * NUMBER carries code 1 and CHINESE code 2.
         */
        public int type;

        BRAC_AI_ASR_TYPE(int type) {
            this.type = type;
        }
    }

    /**
     * 语音识别服务类型
     */
    public enum BRAC_AI_ASR_SVC {
        BRAC_AI_ASR_SVC_IAT(1),   //普通版识别
        BRAC_AI_ASR_SVC_IATLP(2);    //支持语种识别

        /**
         * IAT carries code 1 and IATLP code 2.
         */
        public int svcType;

        BRAC_AI_ASR_SVC(int svcType) {
            this.svcType = svcType;
        }
    }

    /**
     * 语音识别打标选项
     */
    public static class AsrTagOpt extends TagOpt {
        /**
         * The title defaults to the word for "answer", and userData defaults to the text of an
         * empty JSON object.
         */
        private String title = "回答";
        private String userData = "{}";
        /**
         * Both word lists start null and keep the caller's list reference. This class only stores
         * them, and the pass and reject rules in the field comments are applied elsewhere.
         */
        private List<String> expectAnswer;      //关键词，只要到满足其中之一即通过
        private List<String> unExpectAnswer;    //不期望出现词，只要出现其中之一即拒绝
        /**
         * Starts null.
         */
        private String checkQuestion;       //校验问题

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUserData() {
            return userData;
        }

        public void setUserData(String userData) {
            this.userData = userData;
        }

        public List<String> getExpectAnswer() {
            return expectAnswer;
        }

        public void setExpectAnswer(List<String> expectAnswer) {
            this.expectAnswer = expectAnswer;
        }

        public List<String> getUnExpectAnswer() {
            return unExpectAnswer;
        }

        public void setUnExpectAnswer(List<String> unExpectAnswer) {
            this.unExpectAnswer = unExpectAnswer;
        }

        public String getCheckQuestion() {
            return checkQuestion;
        }

        public void setCheckQuestion(String checkQuestion) {
            this.checkQuestion = checkQuestion;
        }
    }
}
