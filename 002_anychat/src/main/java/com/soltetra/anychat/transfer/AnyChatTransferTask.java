/*
 * Sends a local file to one user through AnyChatCoreSDK.TransFile and then polls the task on a
 * java.util.Timer every intervalTime seconds. Each poll goes through getStatus and becomes a
 * progress, failure or success call on onFileTransferDone. The task id that start obtains is what
 * cancel and getStatus query, so start must run first.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatOutParam;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public class AnyChatTransferTask extends AnyChatTask {

	private int userId;
	private String localPath;
	private int intervalTime;
	public  AnyChatFileTransferEvent onFileTransferDone;
	private AnyChatCoreSDK anyChatSDK;
	private Timer timer;
	private TimerTask timerTask;
	private int mTastID = 0;
	private AnyChatOutParam mAnyChatOutParam;

	public AnyChatTransferTask(int userId, String localPath, int intervalTime,
							   AnyChatFileTransferEvent onFileTransferDone) {
		this.userId = userId;
		this.localPath = localPath;
		this.intervalTime = intervalTime;
		this.onFileTransferDone = onFileTransferDone;
		anyChatSDK = AnyChatCoreSDK.getInstance(null);
	}

	@Override
	public int start() {
		//开始传输任务
		mAnyChatOutParam = new AnyChatOutParam();
		int status = anyChatSDK.TransFile(userId, localPath, 0, 0, 0, mAnyChatOutParam);

		if(status == 0){
			// The out param yields the id used by later queries and by cancel; on a nonzero status
			// no id is read and no timer starts.
			mTastID = mAnyChatOutParam.GetIntValue();
			//开始任务计时器，运行间隔通知用户任务进度
			timer = new Timer();
			timerTask = new TimerTask() {

				@Override
				public void run() {
					//获取当前任务进度
					AnyChatTaskState taskState = getStatus();
					// Below 100, a waiting or running task (status 1 or 2) is reported on every tick;
					// any other status, or a failed query, fails the task once. At 100 the success
					// callback fires once. Either way the timer stops itself from inside its own
					// task.
					if (taskState.process != 100) {
						JSONObject JsonData = new JSONObject();
						JsonData.put("taskId", mTastID);
						JsonData.put("process", taskState.process);
						JsonData.put("bitRate", taskState.bitRate);
						JsonData.put("status", taskState.status);
						if (taskState.status == 1 || taskState.status == 2) {
							onFileTransferDone.OnTaskStatusChanged(JsonData);
						} else {
							onFileTransferDone.onFileTransferDone(new AnyChatResult(-1, "发送失败"), JsonData);
							stopTimer();
						}
					} else {
						onFileTransferDone.onFileTransferDone(new AnyChatResult(0,"发送成功"), null);
						stopTimer();
					}
				}
			};
			// With delay 0 the first poll runs at once, and the period is intervalTime * 1000 ms,
			// so 2 gives a poll every 2000 ms; intervalTime must be positive, because a period of
			// 0 makes Timer.schedule throw IllegalArgumentException.
			timer.schedule(timerTask, 0, intervalTime * 1000);
		}
		else {
			AnyChatJournal.error(" startTransferTask = " + status);
		}
		return status;
	}

	@Override
	public int cancel() {
		// 取消file任务
		int status = anyChatSDK.CancelTransTask(-1, mTastID);
		// The timer is stopped only when the SDK accepts the cancel; otherwise polling goes on.
		if(status == 0){
			stopTimer();
		}
		else{
			AnyChatJournal.error(" cancelTransferTask = " + status);
		}
		return status;
	}

	/**
	 * Synchronized, because the timer thread and cancel() may both stop the poll.
	 */
	private synchronized void stopTimer() {
		// The null check turns a second call into a no-op, so the timer is cancelled once even
		// when both threads get here.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public AnyChatTaskState getStatus() {
		// 获取传输进度
		AnyChatTaskState taskState = new AnyChatTaskState();
		// The three queries share one out param and are read one after another; a query that
		// returns nonzero leaves its field of taskState at the default value.
		int processFlag = anyChatSDK.QueryTransTaskInfo(-1, mTastID, 1, mAnyChatOutParam);
		if (processFlag == 0) {
			taskState.process = AnyChatConverterUtils.toFloat(mAnyChatOutParam.GetIntValue());
		}
		int bitRateFlag = anyChatSDK.QueryTransTaskInfo(-1, mTastID, 2, mAnyChatOutParam);
		if (bitRateFlag == 0) {
			taskState.bitRate = AnyChatConverterUtils.toFloat(mAnyChatOutParam.GetIntValue());
		}
		int statusFlag = anyChatSDK.QueryTransTaskInfo(-1, mTastID, 3, mAnyChatOutParam);
		if (statusFlag == 0) {
			taskState.status = mAnyChatOutParam.GetIntValue();
		}
		return taskState;
	}
}
