package com.soltetra.anychat.whiteboard;

/**
 * Raw core events of the whiteboard (type 32).
 */
public interface AnyChatWhiteBoardCoreEvent {

    void OnAnyChatCoreSDKEvent(int dwEventType, String szJsonStr);
}
