package com.soltetra.anychat.login;

import com.soltetra.anychat.main.AnyChatResult;

/**
 * Result of the login that sdkInit starts.
 */
public interface AnyChatLoginEvent {

    void onLogin(int userId);

    void onDisconnect(AnyChatResult result);
}
