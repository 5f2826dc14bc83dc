/*
 * Each callback gives the user, the stream index and a buffer with valid length len, plus the
 * format details.
 */
package com.soltetra.anychat;

/**
 * Raw media data of users' streams.
 */
public interface AnyChatStreamCallBack {
	void OnAnyChatVideoDataCallBack(int userid, int streamindex, byte[] buf, int len, int width, int height);

	void OnAnyChatAudioDataCallBack(int userid, int streamindex, byte[] buf, int len, int timestamp,
			int channels, int samplespersecond, int bitspersample);
}
