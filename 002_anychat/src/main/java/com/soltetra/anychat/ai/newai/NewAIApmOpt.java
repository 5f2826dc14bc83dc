package com.soltetra.anychat.ai.newai;

/**
 * echo消除服务
 */
public class NewAIApmOpt extends NewAIBaseOpt {
}
