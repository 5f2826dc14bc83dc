/*
 * Defines the TTS modes file (1) and live play (2), and setMode stores the chosen mode in the
 * inherited field. NewAIParamCheck requires a non-blank text key in both modes.
 */
package com.soltetra.anychat.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 语音合成(text to speech)
 */
public class NewAITtsOpt extends NewAIBaseOpt {

    /**
     * 语音合成模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_TTS_MODE {
    }

    public static final int BRAC_AI_TTS_MODE_FILE = 1;    // 生成音频文件
    public static final int BRAC_AI_TTS_MODE_LIVEPLAY = 2;

    /**
     * 语音合成模式
     *
     * @param mode {@link BRAC_AI_TTS_MODE}
     */
    @Override
    public void setMode(@BRAC_AI_TTS_MODE int mode) {
        this.mode = mode;
    }

}
