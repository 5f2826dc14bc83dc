package com.soltetra.anychat.videomeeting;

/**
 * Raw core events of the video meeting (type 32).
 */
public interface AnyChatMeetingEvent {

    void OnAnyChatCoreSDKEvent(int dwEventType, String szJsonStr);
}
