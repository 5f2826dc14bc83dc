package com.soltetra.anychat.transfer;

/**
 * Whether a buffer message reached its user in time.
 */
public interface AnyChatTransBufferReceivedEvent {

    void transBufferStatus(boolean isSuccess);
}
