/*
 * Both callbacks pass the user, error code, file name, flags, a parameter and the caller's string.
 */
package com.soltetra.anychat;

/**
 * Ends of recordings and snapshots.
 */
public interface AnyChatRecordEvent {
	void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse,
			int dwFlags, int dwParam, String lpUserStr);

	void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags,
			int dwParam, String lpUserStr);
}
