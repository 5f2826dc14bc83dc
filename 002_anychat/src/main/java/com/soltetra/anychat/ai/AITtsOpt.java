/*
 * Holds the settings of one text-to-speech request as a mutable bean with plain getters and
 * setters and no validation. The defaults are file mode, the SOLTETRA provider, the female voice,
 * the TTS service and volume 50. The text, app id, token, ability, server address and extension
 * object start null, and the remaining ints start at 0. Each of the three nested enums carries an
 * int code that matches a TTS constant in AnyChatAIDefine, and the type parameter T sets the type
 * of the caller's extension parameter.
 */
package com.soltetra.anychat.ai;

/**
 * TTS智能化语音服务参数设置
 *
 * @param <T>
 */
public class AITtsOpt<T> {
    /**
     * TTS模式
     */
    public enum BRAC_AI_TTS_MODE {
        /**
         * 文件模式，即生成离线音频文件（需要自行保存）
         */
        BRAC_AI_TTS_MODE_FILE(1),
        /**
         * 流模式，即在线播放合成音频
         */
        BRAC_AI_TTS_MODE_LIVEPLAY(2);
        /**
         * Integer code for the mode, equal to ANYCHAT_TTSMODE_FILE (1) and
         * ANYCHAT_TTSMODE_LIVEPLAY (2) in AnyChatAIDefine.
         */
        public int mode;

        BRAC_AI_TTS_MODE(int mode) {
            this.mode = mode;
        }
    }

    /**
     * TTS模式
     */
    private BRAC_AI_TTS_MODE mode = BRAC_AI_TTS_MODE.BRAC_AI_TTS_MODE_FILE;
    /**
     * 服务提供商
     */
    private AICommonOpt.BRAC_AI_FIRM firm = AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA;
    /**
     * TTS类型
     */
    private BRAC_AI_TTS_TYPE type = BRAC_AI_TTS_TYPE.BRAC_AI_TTS_TYPE_FEMALE_VOICE;
    /**
     * TTS的文本内容
     */
    private String content;
    /**
     * TTS的服务类型
     */
    private BRAC_AI_TTS_SVC svcType = BRAC_AI_TTS_SVC.BRAC_AI_TTS_SVC_TTS;
    /**
     * 应用标识
     */
    private String appId;
    /**
     * token值， 需要进行认证
     */
    private String token;
    /**
     * 能力标识
     */
    private String ability;
    /**
     * AI服务提供者的Server地址
     */
    private String aiAddrUrl;
    /**
     * 音量大小
     */
    private int volume = 50;
    /**
     * 播放速率
     */
    private int speechRate;
    /**
     * 是否为长文本合成
     */
    private int longTxt;
    /**
     * 识别内容的格式
     */
    private int audioFormat;
    /**
     * 扩展参数
     */
    private T param;

    /**
     * Defaults to file mode, so a caller that never calls setMode gets code 1.
     */
    public BRAC_AI_TTS_MODE getMode() {
        return mode;
    }

    public void setMode(BRAC_AI_TTS_MODE mode) {
        this.mode = mode;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    public void setFirm(AICommonOpt.BRAC_AI_FIRM firm) {
        this.firm = firm;
    }

    public BRAC_AI_TTS_TYPE getType() {
        return type;
    }

    public void setType(BRAC_AI_TTS_TYPE type) {
        this.type = type;
    }

    /**
     * Null until setContent is called; there is no default text.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public BRAC_AI_TTS_SVC getSvcType() {
        return svcType;
    }

    public void setSvcType(BRAC_AI_TTS_SVC svcType) {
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

    /**
     * Defaults to 50; setVolume stores any int as given.
     */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getSpeechRate() {
        return speechRate;
    }

    public void setSpeechRate(int speechRate) {
        this.speechRate = speechRate;
    }

    public int getLongTxt() {
        return longTxt;
    }

    public void setLongTxt(int longTxt) {
        this.longTxt = longTxt;
    }

    /**
     * Defaults to 0, which is none of the AIROBOT_AUDIO_FORMAT_* codes 1 to 3 in AnyChatAIDefine.
     */
    public int getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    /**
     * Null until setParam is called; T has no bound, so its contents are whatever the caller
     * chose.
     */
    public T getParam() {
        return param;
    }

    public void setParam(T param) {
        this.param = param;
    }

    /**
     * TTS的合成类型
     */
    public enum BRAC_AI_TTS_TYPE {
        /**
         * 合成女生声音
         */
        BRAC_AI_TTS_TYPE_FEMALE_VOICE(2),
        /**
         * 合成男生声音
         */
        BRAC_AI_TTS_TYPE_MALE_VOICE(1),
        /**
         * 科大讯飞合成女生声音
         */
        BRAC_AI_TTS_TYPE_FEMALE_VOICE_ZHINA(101007),
        /**
         * 科大讯飞合成男生声音
         */
        BRAC_AI_TTS_TYPE_MALE_VOICE_ZHIHUA(101010);
        /**
         * Declaration order differs from code order: FEMALE_VOICE has ordinal 0 but type 2, and
         * MALE_VOICE has ordinal 1 and type 1, so read the numeric code from this field and not
         * from ordinal(). The four values equal the ANYCHAT_TTSTYPE_* constants in
         * AnyChatAIDefine.
         */
        public int type;

        BRAC_AI_TTS_TYPE(int type) {
            this.type = type;
        }
    }

    /**
     * TTS的服务类型
     */
    public enum BRAC_AI_TTS_SVC {
        /**
         * TTS服务
         */
        BRAC_AI_TTS_SVC_TTS(1);

        /**
         * Single code 1, equal to ANYCHAT_TTSSVC_TTS in AnyChatAIDefine.
         */
        public int svcType;

        BRAC_AI_TTS_SVC(int type) {
            this.svcType = type;
        }
    }
}
