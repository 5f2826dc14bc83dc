/*
 * Uploads a local file through the core SDK's SDKControl call and reports progress to an
 * AnyChatFileUploadEvent by polling on a java.util.Timer. The constructor builds the request JSON
 * once, with "pathname" and an optional "strparam", and may set a cache directory option. start()
 * sends that JSON, keeps the returned taskguid and registers the event under it in the shared
 * AnyChatTransfer.uploadEventHashMap. It then schedules the poll that calls getStatus(). cancel()
 * and the poor-network branch remove the registration; cancel() relies on the GUID that start()
 * stored.
 */
package com.soltetra.anychat.transfer;

import android.content.Context;
import android.text.TextUtils;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatOutParam;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AnyChatNewUploadTask extends AnyChatTask {

	private AnyChatCoreSDK anyChatSDK;
	public AnyChatFileUploadEvent onFileUploadDone;
	private Timer timer;
	private TimerTask timerTask;
	private String mUploadTaskGuid;
	private AnyChatOutParam mAnyChatOutParam;
	private int intervalTime;
	private String mUploadJson;

	/**
	 * Returns null until start() gets errorcode 0 from the SDK.
	 */
	public String getTaskId() {
		return mUploadTaskGuid;

	}

	public AnyChatNewUploadTask(Context context, AnyChatFileUploadOpt uploadOpt, AnyChatFileUploadEvent onFileUploadDone) {
		super();
		this.onFileUploadDone = onFileUploadDone;
		intervalTime = uploadOpt.getIntervalTime();
		// A value of 0 becomes a 1-second poll. A negative value is kept, and timer.schedule then
		// throws IllegalArgumentException.
		intervalTime = intervalTime == 0 ? 1 : intervalTime;

		//新建上传json
		JSONObject jsonObject = new JSONObject();
		String localPath = uploadOpt.getLocalPath();
		// Both "pathname" and the cache directory option are set only for a non-empty path, and
		// the option also needs a non-null context.
		if (!TextUtils.isEmpty(localPath)) {
			jsonObject.put("pathname", localPath);
			//设置存储路径
			if (null != context) {
				//拼接上传路径，无外部存储时用内部缓存目录
				File cacheDir = context.getExternalCacheDir();
				// If getExternalCacheDir returns null, the internal cache directory is used;
				// either way "/AnyChat/" is appended.
				String path = (cacheDir != null ? cacheDir : context.getCacheDir()).getPath() + "/AnyChat/";

				AnyChatCoreSDK.SetSDKOptionString(14, path);
			}
		}

		String strJson = uploadOpt.getStrJson();

		// 判断strJson是否为Json格式
		if (!TextUtils.isEmpty(strJson)) {
			// strJson must be the text of a JSON object. For example, {"a":1} becomes "strparam"
			// holding the string {"strJson":{"a":1}}. If parsing fails, the stack trace is printed
			// and the upload goes ahead without "strparam".
			try {
				JSONObject strJsonObj = new JSONObject(strJson);
				JSONObject strparamObj = new JSONObject();
				strparamObj.put("strJson",strJsonObj);

				jsonObject.put("strparam", strparamObj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mUploadJson = jsonObject.toString();
		anyChatSDK = AnyChatCoreSDK.getInstance(null);
	}

	@Override
	public int start() {
		// The request and the SDK's reply are both written to option 135 as one line of text.
		String sdkControl = anyChatSDK.SDKControl(88, mUploadJson);
		AnyChatCoreSDK.SetSDKOptionString(135, "sdkCtrlUploadImage:" + mUploadJson + "  returnData:" + sdkControl);

		// An empty reply returns 101114 without creating a task or a timer.
		if (TextUtils.isEmpty(sdkControl)) {
			return 101114;
		}

		JSONObject jsonObject = new JSONObject(sdkControl);
		// A reply without "errorcode" counts as -1. The error code is returned to the caller as it
		// is.
		int errorCode = jsonObject.optInt("errorcode", -1);
		//如果上传指令发送成功，则处理定时器回调
		if (errorCode == 0) {
			mUploadTaskGuid = jsonObject.optString("taskguid");
			// The event is registered before polling starts, so it can be found by GUID while the
			// upload runs.
			putUploadEvent(mUploadTaskGuid, onFileUploadDone);
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// 获取当前发送信息
					AnyChatTaskState taskState = getStatus();
					// 判断返回的状态
					// 判断发送是否完成
					if (taskState.process != 100) {
						JSONObject object = new JSONObject();
						object.put("taskId", mUploadTaskGuid);
						object.put("process", taskState.process);
						object.put("bitRate", taskState.bitRate);
						object.put("status", taskState.status);
						if (taskState.status == 1
								|| taskState.status == 2) {
							onFileUploadDone.OnTaskStatusChanged(object);
						} else if (taskState.status == 7) {
							onFileUploadDone.onFileUploadDone(
									new AnyChatResult(-1, "当前网络环境较差"), new JSONObject());
							removeUploadEvent(mUploadTaskGuid);
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							if (timerTask != null) {
								timerTask.cancel();
								timerTask = null;
							}
						} else {
							// 停止定时器
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							if (timerTask != null) {
								timerTask.cancel();
								timerTask = null;
							}
						}
					} else {// 发送成功
						// 停止定时器
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (timerTask != null) {
							timerTask.cancel();
							timerTask = null;
						}
					}
				}
			};
			timer.schedule(timerTask, 0, intervalTime * 1000);
		}
		return errorCode;
	}

	@Override
	public int cancel() {
		int status = anyChatSDK.CancelTransTaskEx(mUploadTaskGuid, 0, 0);
		// The registration is removed whether or not the SDK accepts the cancel; the timer stops
		// only on status 0.
		removeUploadEvent(mUploadTaskGuid);
		if (status == 0) {
			if (timer != null) {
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
		AnyChatTaskState taskState = new AnyChatTaskState();
		mAnyChatOutParam = new AnyChatOutParam();
		int processFlag = anyChatSDK.QueryTransTaskInfoEx(mUploadTaskGuid, 6,
				mAnyChatOutParam);
		if (0 == processFlag) {
			String strValue = mAnyChatOutParam.GetStrValue();
			JSONObject json = new JSONObject(strValue);
			int status = json.optInt("status");

			int bitRate = json.optInt("bitrate");
			taskState.bitRate = AnyChatConverterUtils.toFloat(bitRate);
			taskState.status = status;

			switch (status) {
			case 2: {// 正在传输
				int progress = json.optInt("progress");
				taskState.process = AnyChatConverterUtils.toFloat(progress);
				break;
			}
			default:
				break;
			}
		} else {
			// The failure is journaled, and the returned state has none of its fields set here.
			AnyChatJournal.error(" getStatusUploadTask = " + processFlag);
		}
		return taskState;
	}

	/**
	 * Locks AnyChatTransfer.class, as putUploadEvent does. When the map becomes empty it is set to
	 * null, so other readers of the map must check for null.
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
	 * A second registration under the same GUID replaces the earlier event.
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
