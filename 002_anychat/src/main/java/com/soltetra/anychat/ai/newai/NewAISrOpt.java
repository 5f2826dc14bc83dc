/*
 * Option type for the SR capability. setMode stores the given mode in the inherited field, and
 * stream recognition is mode 2.
 */
package com.soltetra.anychat.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAISrOpt extends NewAIBaseOpt {

    /**
     * 识别模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_SR_MODE {
    }

    public static final int BRAC_AI_SR_MODE_STREAM = 2;    // 流识别

    /**
     * 识别模式
     *
     * @param mode {@link BRAC_AI_SR_MODE}
     */
    @Override
    public void setMode(@BRAC_AI_SR_MODE int mode) {
        this.mode = mode;
    }

}
