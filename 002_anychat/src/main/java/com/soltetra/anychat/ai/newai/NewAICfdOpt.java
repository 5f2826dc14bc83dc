/*
 * Holds the mode for a liveness-detection request, either image or real-time stream, stored in the
 * inherited mode field by setMode.
 */
package com.soltetra.anychat.ai.newai;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  核身服务
 */
public class NewAICfdOpt extends NewAIBaseOpt {
    /**
     * 图片活体检测
     */
    public static final int BRAC_AI_CFD_MODE_IMAGECOMPOSITEFACEDETECT = 0x1;

    /**
     * 实时流活体检测
     */
    public static final int BRAC_AI_CFD_MODE_STREAMCOMPOSITEFACEDETECT = 0x2;

    /**
     * Only 0x1 and 0x2 are allowed, and lint checks them at compile time only.
     */
    @IntDef({
            BRAC_AI_CFD_MODE_IMAGECOMPOSITEFACEDETECT,
            BRAC_AI_CFD_MODE_STREAMCOMPOSITEFACEDETECT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_CFD_MODE {}

    @Override
    public void setMode(@BRAC_AI_CFD_MODE int mode){
        this.mode = mode;
    }
}
