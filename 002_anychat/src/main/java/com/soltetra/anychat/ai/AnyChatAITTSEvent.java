package com.soltetra.anychat.ai;

/**
 * Events of a speech synthesis, audio play or virtual human task.
 */
public interface AnyChatAITTSEvent extends AnyChatAIAbilityEvent {
}
