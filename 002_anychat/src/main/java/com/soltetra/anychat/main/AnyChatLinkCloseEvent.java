package com.soltetra.anychat.main;

/**
 * Tells that the connection to the server closed, with its error code and message.
 */
public interface AnyChatLinkCloseEvent {

    void onLinkCloseStatus(int errorCode, String errorMsg);
}
