/*
 * Holds the mode for an AIC request, chosen from six face-capture, face-compare and card or
 * document OCR values. It has no tag options; setMode stores the value in the inherited mode
 * field.
 */
package com.soltetra.anychat.ai.newai;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAIAicOpt extends NewAIBaseOpt {

    /**
     * 人脸趟框对比
     */
    public static final int BRAC_AI_AIC_MODE_FACE_CAPTURE = 0x1;
    /**
     * 人脸两两对比
     */
    public static final int BRAC_AI_AIC_MODE_FACE_COMPARE = 0x2;
    /**
     * 正面证件OCR识别
     */
    public static final int BRAC_AI_AIC_MODE_ID_CARD_FRONT_OCR = 0x3;
    /**
     * 反面证件OCR识别
     */
    public static final int BRAC_AI_AIC_MODE_ID_CARD_BACK_OCR = 0x4;
    /**
     * 储蓄卡OCR识别
     */
    public static final int BRAC_AI_AIC_MODE_BANK_CARD_OCR = 0x5;
    /**
     * 通用OCR识别
     */
    public static final int BRAC_AI_AIC_MODE_NORMAL_DOC_OCR = 0x6;

    /**
     * Allowed values run from 0x1 to 0x6 with no gaps; lint checks them at compile time only.
     */
    @IntDef({
            BRAC_AI_AIC_MODE_FACE_CAPTURE,
            BRAC_AI_AIC_MODE_FACE_COMPARE,
            BRAC_AI_AIC_MODE_ID_CARD_FRONT_OCR,
            BRAC_AI_AIC_MODE_ID_CARD_BACK_OCR,
            BRAC_AI_AIC_MODE_BANK_CARD_OCR,
            BRAC_AI_AIC_MODE_NORMAL_DOC_OCR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_AIC_MODE {}

    /**
     * Stores the value without checking it, so ints outside the set still reach the base field.
     */
    @Override
    public void setMode(@BRAC_AI_AIC_MODE int mode) {
        this.mode = mode;
    }
}
