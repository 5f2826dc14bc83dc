/*
 * Uploads a local file through AnyChatCoreSDK.TransFileEx and polls its progress on a
 * java.util.Timer. Either constructor packs the non-blank upload options into the userstr JSON
 * string. start takes a guid from the SDK, registers onFileUploadDone under it in
 * AnyChatTransfer.uploadEventHashMap, then launches the transfer. Each tick reads a JSON status
 * through getStatus and reports progress, reports a failure for status 7, or stops polling; the
 * final result arrives through AnyChatTransfer's JSON file event, which finds the callback by
 * guid. putUploadEvent and removeUploadEvent take the AnyChatTransfer class lock that guards that
 * shared map.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatOutParam;
import com.soltetra.anychat.main.AnyChatDefineEx;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AnyChatUploadTask extends AnyChatTask {

	private String localPath;
	private int intervalTime;
	public AnyChatFileUploadEvent onFileUploadDone;
	private AnyChatOutParam mAnyChatOutParam;
	private AnyChatCoreSDK anyChatSDK;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Set only by start, so getTaskId returns null before it.
	 */
	private String uploadTaskguid;
	private String userstr = "";
	private boolean isOverlayUpload;
	private int maxBitrate;

	public String getTaskId() {
		return uploadTaskguid;
	}

	public AnyChatUploadTask(
			AnyChatFileUploadOpt anyChatFileUploadOpt,
			AnyChatFileUploadEvent onFileUploadDone) {
		this.localPath = anyChatFileUploadOpt.getLocalPath();
		this.onFileUploadDone = onFileUploadDone;
		intervalTime = anyChatFileUploadOpt.getIntervalTime();
		// An interval of 0 becomes 1 second; negative values are kept as given.
		intervalTime = intervalTime == 0 ? 1 : intervalTime;
		this.isOverlayUpload = anyChatFileUploadOpt.isOverlayUpload();
		this.maxBitrate = anyChatFileUploadOpt.getMaxBitrate();
		JSONObject jsonObject = new JSONObject();
		String filename = anyChatFileUploadOpt.getFilename();
		if (filename != null && filename.trim().length() > 0) {
			jsonObject.put("filename", filename);
		}

		String category = anyChatFileUploadOpt.getCategory();
		if (category != null && category.trim().length() > 0) {
			jsonObject.put("category", category);
		}

		// Only the encryption key is stored trimmed; filename and category are checked for
		// blankness but kept as given.
		if (anyChatFileUploadOpt.getEncryptionKey() != null
				&& !"".equals(anyChatFileUploadOpt.getEncryptionKey().trim())) {
			jsonObject.put("enckey",
					anyChatFileUploadOpt.getEncryptionKey().trim());
		}

		String strJson = anyChatFileUploadOpt.getStrJson();
		if (strJson != null && strJson.trim().length() > 0) {
			// strJson is nested as a JSON object, not a string; text that fails to parse is
			// dropped with a stack trace and the rest of userstr is still built.
			try {
				JSONObject strJsonObject = new JSONObject(strJson);
				if (strJsonObject != null) {
					jsonObject.put("strJson", strJsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (jsonObject != null && jsonObject.toString().trim().length() > 0) {
			userstr = jsonObject.toString();
		}
		anyChatSDK = AnyChatCoreSDK.getInstance(null);

	}
	
	/**
	 * 获取文件名加后缀，
	 * @param path
	 * @return
	 */
	public String getFileNameWithSuffix(String path) {
		// Takes the text after the last '/': "/sdcard/video/a.mp4" gives "a.mp4", a path with no
		// '/' comes back whole, one ending in '/' gives an empty string, and null or empty input
		// gives "".
		if (path==null || path.length()==0) {
			return "";
		}
		int start = path.lastIndexOf("/");
		if (start!=-1) {
			return path.substring(start+1);
		}else{
			return path;
		}
	}

	/**
	 * This constructor leaves isOverlayUpload false and maxBitrate 0, so start sends no overwrite
	 * flag and writes 0 to option 46.
	 */
	public AnyChatUploadTask(String localPath, int intervalTime,String filename,String category,
			AnyChatFileUploadEvent onFileUploadDone) {
		this.localPath = localPath;
		this.onFileUploadDone = onFileUploadDone;
		this.intervalTime = intervalTime == 0 ? 1 : intervalTime;
		JSONObject jsonObject = new JSONObject();
		if (filename!=null && filename.trim().length()>0) {
			jsonObject.put("filename", filename);
		}
		
		if (category!=null && category.trim().length()>0) {
			jsonObject.put("category",category);
		}
		if (jsonObject!=null && jsonObject.toString().trim().length()>0) {
			userstr = jsonObject.toString();
		}
		anyChatSDK = AnyChatCoreSDK.getInstance(null);
	}

	@Override
	public int start() {
		// 开始传输任务
		mAnyChatOutParam = new AnyChatOutParam();

		uploadTaskguid = AnyChatCoreSDK.GetSDKOptionString(29);
		// The callback is registered before TransFileEx so the JSON file event can find it by this
		// guid however soon it arrives.
		this.putUploadEvent(uploadTaskguid, onFileUploadDone);

	    // 设置上传视频的码率
		if (maxBitrate < 0) {
			maxBitrate = 0;
		}
		// A negative maxBitrate is clamped to 0 before it is written to option 46.
		AnyChatCoreSDK.SetSDKOptionInt(46, maxBitrate);

		int status = anyChatSDK.TransFileEx(uploadTaskguid,0,localPath,isOverlayUpload?AnyChatDefineEx.ANYCHAT_TSFLAGS_OVERWRITE:0,userstr);

		if (status == 0) {
			// 开始任务计时器，运行间隔通知用户任务进度
			timer = new Timer();
			timerTask = new TimerTask() {

				@Override
				public void run() {
					// 获取当前任务进度
					AnyChatTaskState taskState = getStatus();
					// process is filled only while status is 2 (see getStatus), so it can reach
					// 100 only during that status.
					if (taskState.process != 100) {
						JSONObject JsonData = new JSONObject();
						JsonData.put("taskId", uploadTaskguid);
						JsonData.put("process", taskState.process);
						JsonData.put("bitRate", taskState.bitRate);
						JsonData.put("status", taskState.status);
						if (taskState.status == 1 || taskState.status == 2) {
							onFileUploadDone.OnTaskStatusChanged(JsonData);
						} else if (taskState.status == 7) {
							onFileUploadDone.onFileUploadDone(
									new AnyChatResult(-1,"当前网络环境较差"),
									new JSONObject());
							removeUploadEvent(uploadTaskguid);
							if (timer!=null) {
								timer.cancel();
								timer = null;
							}
							if (timerTask!=null) {
								timerTask.cancel();
								timerTask = null;
							}
						}else{
							if (timer!=null) {
								timer.cancel();
								timer = null;
							}
							if (timerTask!=null) {
								timerTask.cancel();
								timerTask = null;
							}
						}
					} else {
						// Reaching 100 also stops without a callback here; success is reported by
						// the file event through the map.
						if (timer!=null) {
							timer.cancel();
							timer = null;
						}
						if (timerTask!=null) {
							timerTask.cancel();
							timerTask = null;
						}
					}
				}
			};
			timer.schedule(timerTask, 0, intervalTime * 1000);
		} else {
			AnyChatJournal.error(" startUploadTask = " + status);
		}
		return status;
	}

	@Override
	public int cancel() {
		// 取消任务
		int status = anyChatSDK.CancelTransTaskEx(uploadTaskguid, 0, 0);
		// The entry is removed whether or not the SDK accepts the cancel, so this callback gets no
		// final result for the guid afterwards.
		removeUploadEvent(uploadTaskguid);
		if (status == 0) {
			if (timer!=null) {
				timer.cancel();
				timer = null;
			}
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		} else {
			AnyChatJournal.error(" cancelUploadTask = " + status);
		}
		return status;
	}

	@Override
	public AnyChatTaskState getStatus() {
		// 获取传输进度
		AnyChatTaskState taskState = new AnyChatTaskState();
		mAnyChatOutParam = new AnyChatOutParam();
		// Query 6 returns a JSON string whose status and bitrate are always copied; progress is
		// read only when status is 2, and otherwise process keeps its default.
		int uploadVideoFlag = anyChatSDK.QueryTransTaskInfoEx(uploadTaskguid,
				6, mAnyChatOutParam);

		if (0 == uploadVideoFlag) {
			String strValue = mAnyChatOutParam.GetStrValue();
			JSONObject json = new JSONObject(strValue);
			int status = json.optInt("status");
			int bitRate = json.optInt("bitrate");
			taskState.bitRate = AnyChatConverterUtils.toFloat(bitRate);
			taskState.status = status;
			switch (status) {
			case 2:
				int progress = json.optInt("progress");
				taskState.process = AnyChatConverterUtils.toFloat(progress);
				break;
			}
		} else {
			AnyChatJournal.error(" getStatusUploadTask = "
					+ uploadVideoFlag);
		}
		return taskState;
	}

	/**
	 * Removes the guid and nulls the map once it is empty, matching the null-when-empty rule that
	 * AnyChatTransfer relies on.
	 */
	private void removeUploadEvent(String taskId) {
		synchronized (AnyChatTransfer.class) {
			if (AnyChatTransfer.uploadEventHashMap != null) {
				if (!AnyChatTransfer.uploadEventHashMap.isEmpty() && AnyChatTransfer.uploadEventHashMap.containsKey(taskId)) {
					AnyChatTransfer.uploadEventHashMap.remove(taskId);
				}
				if (AnyChatTransfer.uploadEventHashMap.isEmpty()) {
					AnyChatTransfer.uploadEventHashMap = null;
				}

			}
		}
	}

	/**
	 * Creates the map on first use; HashMap.put replaces any callback already stored under the
	 * same guid.
	 */
	private void putUploadEvent(String taskId, AnyChatFileUploadEvent anyChatFileUploadEvent) {
		synchronized (AnyChatTransfer.class) {
			if (AnyChatTransfer.uploadEventHashMap == null) {
				 AnyChatTransfer.uploadEventHashMap = new HashMap<String, AnyChatFileUploadEvent>();
			}
			AnyChatTransfer.uploadEventHashMap.put(taskId, anyChatFileUploadEvent);
		}
	}
}
