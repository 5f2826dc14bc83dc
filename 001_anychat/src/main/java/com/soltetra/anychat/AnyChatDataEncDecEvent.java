package com.soltetra.anychat;

/**
 * Encrypts or decrypts media data; returns 0 when the data is handled.
 */
public interface AnyChatDataEncDecEvent {
	int OnAnyChatDataEncDec(int userid, int flags, byte[] lpBuf, int dwLen, AnyChatOutParam outParam);
}
