/*
 * Shared codes for the AI option classes: three audio format ints and the firm enum that the other
 * option classes default to.
 */
package com.soltetra.anychat.ai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AICommonOpt {

    /**
     * PCM音频格式：0x01
     */
    public static final int BRAC_AI_AUDIO_FORMAT_PCM = 0x01;

    /**
     * WAV音频格式：0x02
     */
    public static final int BRAC_AI__AUDIO_FORMAT_WAV = 0x02;

    /**
     * MP3音频格式：0x03
     */
    public static final int BRAC_AI_AUDIO_FORMAT_MP3 = 0x03;

    /**
     * Source-only marker for the audio format ints, with no value list.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_AUDIO_FORMAT {

    }

    /**
     * Each constant carries its own code in firm, and that code is not its ordinal. The codes are
     * out of declaration order (the sixth constant has 26, the seventh 11, the last 100), so code
     * must read firm rather than ordinal().
     */
    public enum BRAC_AI_FIRM {

        BRAC_AI_FIRM_SOLTETRA(0),
        BRAC_AI_FIRM_ALIYUN(1),
        BRAC_AI_FIRM_IFLYTEK(2),
        BRAC_AI_FIRM_SOGOU(7),
        BRAC_AI_FIRM_SENSE_TIME(20),
        BRAC_AI_FIRM_AI_CLOUD(26),
        BRAC_AI_FIRM_AI_11(11),
        BRAC_AI_FIRM_MERCHANTSSECURITIES(5),
        BRAC_AI_FIRM_AI_EXOCR(17),
        BRAC_AI_FIRM_GALAXYSECURITIES(24),
        BRAC_AI_FIRM_LOCAL(100);

        public int firm;

        BRAC_AI_FIRM(int firm) {
            this.firm = firm;
        }
    }
}
