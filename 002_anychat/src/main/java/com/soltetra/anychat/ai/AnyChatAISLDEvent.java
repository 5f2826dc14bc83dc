package com.soltetra.anychat.ai;

/**
 * 静默活体检测事件回调接口
 *
 */
public interface AnyChatAISLDEvent extends AnyChatAIAbilityEvent {

}
