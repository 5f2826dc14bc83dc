package com.soltetra.anychat.ai;

/**
 * Events of a picture or face capture task.
 */
public interface AnyChatAIAICEvent extends AnyChatAIAbilityEvent {
}
