/*
 * Four callbacks: a received file with its temporary path, plain and extended buffers from a user,
 * and filter data with no user.
 */
package com.soltetra.anychat;

/**
 * Files and buffers received from other users.
 */
public interface AnyChatTransDataEvent {
	void OnAnyChatTransFile(int dwUserid, String FileName, String TempFilePath, int dwFileLength,
			int wParam, int lParam, int dwTaskId);

	void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen);

	void OnAnyChatTransBufferEx(int dwUserid, byte[] lpBuf, int dwLen, int wparam, int lparam, int taskid);

	void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen);
}
