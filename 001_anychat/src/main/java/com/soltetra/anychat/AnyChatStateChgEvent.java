/*
 * Six callbacks, each keyed by user id. The mic and chat mode callbacks carry booleans, and the
 * others carry integer states or a width and height.
 */
package com.soltetra.anychat;

/**
 * State changes of users' microphones, cameras and video.
 */
public interface AnyChatStateChgEvent {
	void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenMic);

	void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState);

	void OnAnyChatChatModeChgMessage(int dwUserId, boolean bPublicChat);

	void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState);

	void OnAnyChatP2PConnectStateMessage(int dwUserId, int dwState);

	void OnAnyChatVideoSizeChgMessage(int dwUserId, int dwWidth, int dwHeight);
}
