/*
 * Option type for the SLD capability. setMode stores the mode in the inherited field, and stream
 * mode is 2, for which NewAIParamCheck's SLD checks require no request key.
 */
package com.soltetra.anychat.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAISldOpt extends NewAIBaseOpt {

    /**
     * 检测模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_SLD_MODE {
    }

    public static final int BRAC_AI_SLD_MODE_STREAM = 2;                // 直播流


    /**
     * 检测模式
     *
     * @param mode {@link BRAC_AI_SLD_MODE}
     */
    @Override
    public void setMode(@BRAC_AI_SLD_MODE int mode) {
        this.mode = mode;
    }

}
