/*
 * Holds the mode for a recording-detection request, file or online stream, kept in the inherited
 * mode field.
 */
package com.soltetra.anychat.ai.newai;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 录音检测服务
 */
public class NewAILdOpt extends NewAIBaseOpt {
    /**
     * 文件录音检测
     */
    public static final int BRAC_AI_LD_MODE_FILE = 0x1;

    /**
     * 在线录音检测
     */
    public static final int BRAC_AI_LD_MODE_STREAM = 0x2;

    @IntDef({
            BRAC_AI_LD_MODE_FILE,
            BRAC_AI_LD_MODE_STREAM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_LD_MODE {}

    /**
     * Stores the value as given; the annotation only guides lint.
     */
    @Override
    public void setMode(@BRAC_AI_LD_MODE int mode){
        this.mode = mode;
    }
}
