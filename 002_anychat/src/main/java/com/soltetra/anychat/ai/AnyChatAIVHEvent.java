package com.soltetra.anychat.ai;

/**
 * VH事件回调接口
 *
 */
public interface AnyChatAIVHEvent extends AnyChatAIAbilityEvent {
}
