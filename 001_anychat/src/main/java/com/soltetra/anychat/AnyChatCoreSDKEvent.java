package com.soltetra.anychat;

/**
 * Core events carrying a JSON payload, told apart by their type.
 */
public interface AnyChatCoreSDKEvent {
	void OnAnyChatCoreSDKEvent(int dwEventType, String szJsonStr);
}
