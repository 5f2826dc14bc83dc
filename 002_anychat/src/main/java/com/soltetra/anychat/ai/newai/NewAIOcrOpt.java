/*
 * Holds the mode for an OCR request, either ID-card recognition from a video snapshot or general
 * recognition.
 */
package com.soltetra.anychat.ai.newai;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAIOcrOpt extends NewAIBaseOpt {

    /**
     * 证件OCR，实时视频截图识别
     */
    public static final int BRAC_AI_OCR_MODE_IDCARDRECOGNITION = 0x1;

    /**
     * 通用OCR识别
     */
    public static final int BRAC_AI_OCR_MODE_COMMONRECOGNITION = 0x4;

    /**
     * Only 0x1 and 0x4 are allowed; 0x2 and 0x3 are not in the set, and the check is lint-only.
     */
    @IntDef({
            BRAC_AI_OCR_MODE_IDCARDRECOGNITION,
            BRAC_AI_OCR_MODE_COMMONRECOGNITION
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_OCR_MODE {}
    @Override
    public void setMode(@BRAC_AI_OCR_MODE int mode){
        this.mode = mode;
    }
}
