package com.soltetra.anychat.ai;

/**
 * <p>
 * 类功能：SR类型能力回调接口
 * </p>
 */
public interface AnyChatAISREvent extends AnyChatAIAbilityEvent{
}
