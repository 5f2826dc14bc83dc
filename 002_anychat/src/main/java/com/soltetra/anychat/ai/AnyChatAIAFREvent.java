package com.soltetra.anychat.ai;

/**
 * Events of a face detection or compare task.
 */
public interface AnyChatAIAFREvent extends AnyChatAIAbilityEvent {
}
