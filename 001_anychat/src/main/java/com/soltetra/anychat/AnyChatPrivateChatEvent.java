package com.soltetra.anychat;

/**
 * Private chat requests, replies and exits.
 */
public interface AnyChatPrivateChatEvent {
	void OnAnyChatPrivateRequestMessage(int dwUserId, int dwRequestId);

	void OnAnyChatPrivateEchoMessage(int dwUserId, int dwErrorCode);

	void OnAnyChatPrivateExitMessage(int dwUserId, int dwErrorCode);
}
