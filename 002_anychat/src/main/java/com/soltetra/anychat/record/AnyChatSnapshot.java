/*
 * Requests a still image of a user's video from the core SDK and reports the outcome to a
 * listener. takeSnapShot stores the listener, picks a control flag from the requested mode, packs
 * an optional stream index and file name into a JSON string and starts the capture with
 * StreamRecordCtrlEx. The result is delivered to OnAnyChatSnapshotEvent, which passes the file
 * path and error code to the stored listener. Only one listener is held, so a later request
 * replaces that of an earlier one.
 */
package com.soltetra.anychat.record;

import android.text.TextUtils;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;

/*
 * 视频截屏工具类
 */
public class AnyChatSnapshot {

	private AnyChatCoreSDK anyChatCoreSDK;
	private AnyChatSnapshotEvent snapshotEvent;

	/**
	 * 截取本地摄像头画面或对方画面图片
	 * @param snapshotEntity 
	 * @param snapshotEvent 
	 * @return 截屏请求的状态码，结果通过OnAnyChatSnapshotEvent事件通知<br>
				-2:参数设置有误<br>
	 */
	public int takeSnapShot(AnyChatSnapshotOpt snapshotEntity,AnyChatSnapshotEvent snapshotEvent) {
		// Stored before validation, so even a rejected request replaces the listener used by the
		// next callback.
		this.snapshotEvent =snapshotEvent;
		if(snapshotEntity == null) {
			AnyChatJournal.error("snapshotEntity = " + snapshotEntity);
			return -2;
		}
		
		String mode = snapshotEntity.getMode();
		int flag;
		// Mode "2" selects one flag value; any other mode, including null, selects the other and
		// first passes the local file path to the SDK option.
		if("2".equals(mode)) {
			flag = 44036; 
		} else {
			flag = 9216; 
			AnyChatCoreSDK.SetSDKOptionString(13, snapshotEntity.getLocalFilePath());
		}
		anyChatCoreSDK  = AnyChatCoreSDK.getInstance(null);
		JSONObject jsonObject = null;
		String streamIdx = snapshotEntity.getStreamIdx();
		// Keys are added only when non-empty: stream index "1" with no file name gives
		// {"streamindex":"1"}, and neither gives an empty string.
		if(!TextUtils.isEmpty(streamIdx)) {
			jsonObject = new JSONObject();
			jsonObject.put("streamindex", streamIdx);
		}
		
		String fileName = snapshotEntity.getFileName();
		if(!TextUtils.isEmpty(fileName)) {
			if(jsonObject == null) {
				jsonObject = new JSONObject();
			}
			jsonObject.put("filename", fileName);
		}
		
		String szUserStr = "";
		if(jsonObject != null) {
			szUserStr = jsonObject.toString();
		}
		// The request status is returned as is; the image itself is reported through the callback.
		int status = anyChatCoreSDK.StreamRecordCtrlEx(snapshotEntity.getUserId(), 1, flag, 1,szUserStr); 
		AnyChatJournal.info("===截屏："+ status + "===");
		return status;
	}
	
	/*
	 * 截图回调
	 */
	public void OnAnyChatSnapshotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam, String lpUserStr) {
		// The error code is mapped to its message; the listener gets the file path under filePath
		// and is called inside the try, so a JSONException from put skips it.
		AnyChatResult result = new AnyChatResult(dwErrorCode,AnyChatErrorMsg.getErrorMsg(dwErrorCode));
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("filePath", lpFileName);
			snapshotEvent.onSnapshotDone(result,jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AnyChatJournal.info("onSnapshotDone"+"result:"+result.toString()+"JSONObject:"+jsonObject.toString());
	}


}
