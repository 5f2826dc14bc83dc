/*
 * Sends a local file to one user, or to many when userId is -1, through the core SDK's extended
 * transfer calls, and reports progress to an AnyChatFileTransferEvent by polling on a
 * java.util.Timer. start() gets a task GUID and begins the transfer. In the -1 case it also reads
 * the list of sub-tasks, and on status 0 it starts polling. Each timer run calls getStatus() and
 * stops the timer itself when the task ends. pause(), resume() and cancel() act on the single
 * GUID, or on every listed sub-task through handleMassTransfer. Pause and cancel stop polling and
 * resume restarts it. The timer, timerTask and mAnyChatOutParam fields are written both from the
 * caller's thread and from the timer thread.
 */
package com.soltetra.anychat.transfer;

import android.text.TextUtils;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatOutParam;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.json.JSONArray;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public class AnyChatNewTransferTask extends AnyChatTask {
	/**
	 * The value -1 switches start, cancel, pause and resume into mass-transfer mode; any other
	 * value addresses one user.
	 */
	private int userId;
	private String localPath;
	private int intervalTime;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Option id read after a mass transfer starts; its text is expected to be a JSON object with a
	 * "tasklist" array.
	 */
	private int BRAC_SO_CORESDK_BUSINESSBUFDATA = 235;
	private String mTransTaskGuid;
	/**
	 * Stays null unless start() ran with userId -1 and the option returned a non-empty "tasklist";
	 * while null, handleMassTransfer makes no SDK call.
	 */
	private JSONArray mMassTransTaskLists;
	private AnyChatCoreSDK anyChatSDK;
	public AnyChatFileTransferEvent onFileTransferDone;
	private AnyChatOutParam mAnyChatOutParam;
	/**
	 * Passed as the info-type argument of QueryTransTaskInfoEx to pause a task, and as a control
	 * code to handleMassTransfer, where 0 means cancel.
	 */
	private int BRAC_TRANSTASK_PAUSE = 7;
	private int BRAC_TRANSTASK_RESUME = 8;

	public AnyChatNewTransferTask(int userId, String localPath,
			int intervalTime, AnyChatFileTransferEvent onFileTransferDone) {
		super();
		this.userId = userId;
		this.localPath = localPath;
		this.intervalTime = intervalTime;
		this.onFileTransferDone = onFileTransferDone;

		// The instance is fetched once here and used by every later SDK call of this task.
		anyChatSDK = AnyChatCoreSDK.getInstance(null);
	}

	@Override
	public int start() {
		mAnyChatOutParam = new AnyChatOutParam();
		// The GUID comes from SDK option 29 before the transfer starts; the same string goes to
		// TransFileEx and later identifies the task to query, pause, resume and cancel.
		mTransTaskGuid = AnyChatCoreSDK
				.GetSDKOptionString(29);
		int status = anyChatSDK.TransFileEx(mTransTaskGuid, userId, localPath,
				0, "");
		AnyChatCoreSDK.Log("StartTransTaskEx userId:" + userId
				+ " TransTaskGuid:" + mTransTaskGuid + " status:" + status);
		// The list is read whatever status TransFileEx returned; an empty string, a missing key or
		// an empty array leaves any earlier list in place.
		if (userId == -1) {
			String json = AnyChatCoreSDK
					.GetSDKOptionString(BRAC_SO_CORESDK_BUSINESSBUFDATA);
			AnyChatCoreSDK.Log("StartMassTransTaskEx getTaskList:" + json);
			if (!TextUtils.isEmpty(json)) {
				JSONObject object = new JSONObject(json);
				JSONArray taskList = object.optJSONArray("tasklist");
				if (taskList != null && taskList.length() > 0) {
					mMassTransTaskLists = taskList;
				}
			}
		}
		// Polling starts only when the SDK accepts the transfer; on an error the code is logged
		// and returned, and no event callback fires.
		if (status == 0) {
			getTransferStatus();
		} else {
			AnyChatJournal.error(" startTransferTask = " + status);
		}
		return status;
	}

	/**
	 * Polls getStatus() every intervalTime seconds, starting at once; intervalTime 2 gives a 2000
	 * ms period. Timer.schedule throws IllegalArgumentException for a period of 0 or less, and
	 * this value is not checked here. A poll already running is stopped first, so resuming several
	 * sub-tasks of a mass transfer leaves one poll.
	 */
	private void getTransferStatus() {
		stopTimer();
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
					object.put("taskId", mTransTaskGuid);
					object.put("process", taskState.process);
					object.put("bitRate", taskState.bitRate);
					object.put("status", taskState.status);
					// Statuses 1 and 2 only report progress as {taskId, process, bitRate, status}
					// and leave the timer running for the next poll.
					if (taskState.status == 1
							|| taskState.status == 2) {
						onFileTransferDone.OnTaskStatusChanged(object);
					} else if (taskState.status == 3) {// 发送成功
						onFileTransferDone.onFileTransferDone(
								new AnyChatResult(0, "发送成功"), null);
						// Timer.cancel called from inside a running task lets this run finish and
						// prevents any later run.
						stopTimer();
					} else {
						// A failed task, or a failed query, ends the task with a failure.
						onFileTransferDone.onFileTransferDone(
								new AnyChatResult(-1, "发送失败"), object);
						stopTimer();
					}
				} else {// 发送成功
					onFileTransferDone.onFileTransferDone(new AnyChatResult(0,
							"发送成功"), null);
					stopTimer();
				}
			}
		};
		timer.schedule(timerTask, 0, intervalTime * 1000);
	}

	@Override
	public int cancel() {
		// In mass mode only the sub-task GUIDs are passed to CancelTransTaskEx, not
		// mTransTaskGuid.
		if (userId == -1) {
			return handleMassTransfer(0);
		}
		int status = anyChatSDK.CancelTransTaskEx(mTransTaskGuid, 0, 0);
		AnyChatCoreSDK.Log("CancelTransTaskEx userId:" + userId
				+ " TransTaskGuid:" + mTransTaskGuid + " status:" + status);
		// If the SDK refuses the cancel, polling goes on and the task can still end through the
		// timer.
		if (status == 0) {
			stopTimer();
		} else {
			AnyChatJournal.error(" cancelTransferTask = " + status);
		}
		return status;
	}

	// 暂停传输
	public int pause() {
		if (userId == -1) {
			return handleMassTransfer(BRAC_TRANSTASK_PAUSE);
		}
		// Pausing uses QueryTransTaskInfoEx with BRAC_TRANSTASK_PAUSE as the info type; the
		// out-param is new on each call.
		mAnyChatOutParam = new AnyChatOutParam();
		int status = anyChatSDK.QueryTransTaskInfoEx(mTransTaskGuid,
				BRAC_TRANSTASK_PAUSE, mAnyChatOutParam);
		AnyChatCoreSDK.Log("PauseTransTaskEx userId:" + userId
				+ " TransTaskGuid:" + mTransTaskGuid + " status:" + status);
		if (status == 0) {
			stopTimer();
		} else {
			AnyChatJournal.error(" pauseTransferTask = " + status);
		}
		return status;
	}

	// 继续传输
	public int resume() {
		if (userId == -1) {
			return handleMassTransfer(BRAC_TRANSTASK_RESUME);
		}
		mAnyChatOutParam = new AnyChatOutParam();
		int status = anyChatSDK.QueryTransTaskInfoEx(mTransTaskGuid,
				BRAC_TRANSTASK_RESUME, mAnyChatOutParam);
		AnyChatCoreSDK.Log("ResumeTransTaskEx userId:" + userId
				+ " TransTaskGuid:" + mTransTaskGuid + " status:" + status);
		if (status == 0) {
			// getTransferStatus cancels any existing timer first, so calling resume twice still
			// leaves a single poll.
			getTransferStatus();
		} else {
			AnyChatJournal.error(" resumeTransferTask = " + status);
		}
		return status;
	}

	@Override
	public AnyChatTaskState getStatus() {
		mAnyChatOutParam = new AnyChatOutParam();
		AnyChatTaskState taskState = new AnyChatTaskState();
		// Info type 6 returns the task state as JSON text with "status", "bitrate" and "progress".
		int processFlag = anyChatSDK.QueryTransTaskInfoEx(mTransTaskGuid, 6,
				mAnyChatOutParam);
		// When the query fails, the returned object has none of its fields set by this method.
		if (0 == processFlag) {
			String strValue = mAnyChatOutParam.GetStrValue();
			JSONObject json = new JSONObject(strValue);
			int status = json.optInt("status");

			int bitRate = json.optInt("bitrate");
			taskState.bitRate = AnyChatConverterUtils.toFloat(bitRate);
			taskState.status = status;
			// process is filled only for status 2; for status 3 the poll loop decides by the
			// status branch rather than by process.
			switch (status) {
			case 2: {// 正在传输
				int progress = json.optInt("progress");
				taskState.process = AnyChatConverterUtils.toFloat(progress);
				break;
			}
			default:
				break;
			}
		}
		return taskState;
	}

	/**
	 * Applies cancel (0), BRAC_TRANSTASK_RESUME or BRAC_TRANSTASK_PAUSE to each sub-task and
	 * returns the status of the last sub-task acted on. For example, results 0, -5 and 0 return 0,
	 * and the -5 shows only in the journal. It returns 101114 when the list is null or no entry
	 * qualifies.
	 */
	private int handleMassTransfer(int controlStatus) {
		int status = 101114;
		if (mMassTransTaskLists != null) {
			if (controlStatus == 0) {
				AnyChatCoreSDK.Log("prepareCancelMassTransfer userId:"
						+ userId + " TransTaskGuid:" + mTransTaskGuid
						+ " taskList:" + mMassTransTaskLists.toString());
			} else if (controlStatus == BRAC_TRANSTASK_RESUME) {
				AnyChatCoreSDK.Log("prepareResumeMassTransfer userId:" + userId
						+ " TransTaskGuid:" + mTransTaskGuid + " taskList:"
						+ mMassTransTaskLists.toString());
			} else if (controlStatus == BRAC_TRANSTASK_PAUSE) {
				AnyChatCoreSDK.Log("preparePauseMassTransfer userId:" + userId
						+ " TransTaskGuid:" + mTransTaskGuid + " taskList:"
						+ mMassTransTaskLists.toString());
			}
			for (int i = 0; i < mMassTransTaskLists.length(); i++) {
				JSONObject jsonObject = mMassTransTaskLists.optJSONObject(i);
				if (jsonObject != null) {
					// Only entries with errorcode 0 and a non-empty taskguid are acted on.
					int errorCode = jsonObject.optInt("errorcode");
					if (errorCode == 0) {
						String taskguid = jsonObject.optString("taskguid");
						// This local variable hides the userId field and feeds only the log lines.
						int userId = jsonObject.optInt("userid");
						if (!TextUtils.isEmpty(taskguid)) {
							if (controlStatus == 0) {
								status = anyChatSDK.CancelTransTaskEx(taskguid,
										0, 0);
								AnyChatCoreSDK
										.Log("CancelMassSubTransTaskEx userId:"
												+ userId + " TransTaskGuid:"
												+ taskguid + " status:" + status);
								if (status == 0) {
									// The first successful cancel already stops polling; later
									// calls find both fields null and do nothing.
									stopTimer();
								} else {
									AnyChatJournal
											.error(" cancelMassSubTransferTask = "
													+ status);
								}
							} else if (controlStatus == BRAC_TRANSTASK_RESUME) {
								mAnyChatOutParam = new AnyChatOutParam();
								status = anyChatSDK.QueryTransTaskInfoEx(
										taskguid, BRAC_TRANSTASK_RESUME,
										mAnyChatOutParam);
								AnyChatCoreSDK
										.Log("ResumeMassSubTransTaskEx userId:"
												+ userId + " TransTaskGuid:"
												+ taskguid + " status:" + status);
								if (status == 0) {
									// Each resumed sub-task restarts the one timer, and that timer
									// polls mTransTaskGuid, not this sub-task's GUID.
									getTransferStatus();
								} else {
									AnyChatJournal
											.error(" resumeMassSubTransferTask = "
													+ status);
								}
							} else if (controlStatus == BRAC_TRANSTASK_PAUSE) {
								mAnyChatOutParam = new AnyChatOutParam();
								status = anyChatSDK.QueryTransTaskInfoEx(
										taskguid, BRAC_TRANSTASK_PAUSE,
										mAnyChatOutParam);
								AnyChatCoreSDK
										.Log("PauseMassTransSubTaskEx userId:"
												+ userId + " TransTaskGuid:"
												+ taskguid + " status:" + status);
								if (status == 0) {
									stopTimer();
								} else {
									AnyChatJournal
											.error(" pauseMassSubTransferTask = "
													+ status);
								}
							}
						}
					}
				}
			}
		} else {
			AnyChatCoreSDK.Log("handleMassTransfer taskList is null");
		}
		return status;
	}

	// 停止定时器
	private void stopTimer() {
		// Nulling the fields after cancel lets a later getTransferStatus create a fresh Timer,
		// because a cancelled Timer cannot be scheduled again.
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
