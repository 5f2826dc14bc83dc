package com.soltetra.anychat;

/**
 * Updates of user information and friend status.
 */
public interface AnyChatUserInfoEvent {
	void OnAnyChatUserInfoUpdate(int dwUserId, int dwType);

	void OnAnyChatFriendStatus(int dwUserId, int dwStatus);
}
