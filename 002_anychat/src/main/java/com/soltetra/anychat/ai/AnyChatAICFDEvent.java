package com.soltetra.anychat.ai;

/**
 * <p>
 * 类功能：CFD类型能力回调接口
 * </p>
 */
public interface AnyChatAICFDEvent extends AnyChatAIAbilityEvent{
}
