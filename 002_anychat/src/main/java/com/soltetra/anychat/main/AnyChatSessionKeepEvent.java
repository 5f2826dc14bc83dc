package com.soltetra.anychat.main;

/**
 * Session-keep notice of the server: the code and the status text.
 */
public interface AnyChatSessionKeepEvent {

    void onSessionKeep(AnyChatResult result);
}
