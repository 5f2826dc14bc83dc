package com.soltetra.anychat;

/**
 * Video call signalling: 1 request, 2 reply, 3 start, 4 finish.
 */
public interface AnyChatVideoCallEvent {
	void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags,
			int dwParam, String userStr);
}
