/*
 * Acts as the factory and event hub for file transfers: each create method null-checks its
 * required arguments, logs and returns null when one is missing, and otherwise builds a task,
 * keeps the latest one in a field and returns it for the caller to start. Upload tasks register
 * their callback in the static uploadEventHashMap, keyed by task guid, when they start. The JSON
 * overload of OnAnyChatTransFile looks up that key to deliver the final upload result and then
 * removes the entry. File events that match no pending upload go to every listener added through
 * registerFileReceivedEvent, but only when the sender user id is nonzero.
 * OnAnyChatLinkCloseMessage fails every upload still pending at once.
 */
package com.soltetra.anychat.transfer;

import android.content.Context;

import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class AnyChatTransfer {

	private AnyChatTransferTask transferTask;
	private AnyChatNewTransferTask transferNewTask;
	private AnyChatDownloadTask downloadTask;
	private AnyChatUploadTask uploadTask;
	private AnyChatNewUploadTask newUploadTask;
	private AnyChatFileOpt fileOpt;

	/**
	 * Listeners for incoming files; the copy-on-write set ignores a listener added twice and
	 * iterates over a snapshot, so a listener may unregister itself from inside onFileReceived.
	 */
	private CopyOnWriteArraySet<AnyChatFileReceivedEvent> mfileReceivedEvent;

	private AnyChatFileUploadEvent onFileUploadDone;

	/**
	 * Pending upload callbacks by task guid, shared by all instances and by AnyChatUploadTask;
	 * created lazily on the first put and reset to null whenever it becomes empty, so every reader
	 * checks for null first.
	 */
	public static HashMap<String, AnyChatFileUploadEvent> uploadEventHashMap = null;

	public AnyChatTransfer(AnyChatFileOpt fileOpt) {
		if (fileOpt == null) {
			AnyChatJournal.error("fileOpt = " + fileOpt);
			return;
		}
		mfileReceivedEvent = new CopyOnWriteArraySet<AnyChatFileReceivedEvent>();
		this.fileOpt = fileOpt;
	}

	/**
	 * 创建文件传输任务
	 *
	 * @param userId
	 *            传输目标用户标识ID
	 * @param localPath
	 *            本地文件路径
	 * @param intervalTime
	 *            进度查询和变化回调间隔时间（单位：秒）
	 * @param onFileTransferDone
	 *            任务进度变化事件接口
	 */
	public AnyChatTransferTask createFileTransferTask(int userId,
													  String localPath, int intervalTime,
													  AnyChatFileTransferEvent onFileTransferDone) {
		if (localPath == null) {
			AnyChatJournal.error("localPath = " + localPath);
			return null;
		}
		if (onFileTransferDone == null) {
			AnyChatJournal.error("onFileTransferDone = " + onFileTransferDone);
			return null;
		}
		transferTask = new AnyChatTransferTask(userId, localPath, intervalTime,
				onFileTransferDone);
		return transferTask;
	}

	/**
	 * 创建文件传输任务
	 *
	 * @param userId
	 *            传输目标用户标识ID
	 * @param localPath
	 *            本地文件路径
	 * @param intervalTime
	 *            进度查询和变化回调间隔时间（单位：秒）
	 * @param onFileTransferDone
	 *            任务进度变化事件接口
	 */
	public AnyChatNewTransferTask createFileNewTransferTask(int userId,
															String localPath,
															int intervalTime,
															AnyChatFileTransferEvent onFileTransferDone) {
		if (localPath == null) {
			AnyChatJournal.error("localPath = " + localPath);
			return null;
		}
		if (onFileTransferDone == null) {
			AnyChatJournal.error("onFileTransferDone = " + onFileTransferDone);
			return null;
		}
		transferNewTask = new AnyChatNewTransferTask(userId, localPath,
				intervalTime, onFileTransferDone);
		return transferNewTask;
	}

	/**
	 * 创建文件上传任务
	 *
	 * @param anyChatFileUploadOpt
	 *            上传操作选项
	 * @param onFileUploadDone
	 *            任务进度变化事件接口
	 */
	public AnyChatUploadTask createFileUploadTask(
			AnyChatFileUploadOpt anyChatFileUploadOpt,
			AnyChatFileUploadEvent onFileUploadDone) {
		if (anyChatFileUploadOpt == null) {
			AnyChatJournal.error("anyChatFileUploadOpt = "
					+ anyChatFileUploadOpt);
			return null;
		}
		String localPath = anyChatFileUploadOpt.getLocalPath();
		if (localPath == null) {
			AnyChatJournal.error("localPath = " + localPath);
			return null;
		}
		if (onFileUploadDone == null) {
			AnyChatJournal.error("onFileUploadDone = " + onFileUploadDone);
			return null;
		}
		// The stored uploadTask is what the int overload of OnAnyChatTransFile completes, so
		// creating another upload before that event arrives moves the success callback to the
		// newer task.
		uploadTask = new AnyChatUploadTask(anyChatFileUploadOpt, onFileUploadDone);
		return uploadTask;
	}

	/**
	 * 创建文件上传任务
	 *
	 * @param localPath
	 *            上传的本地文件路径
	 * @param intervalTime
	 *            进度回调间隔时间（默认1秒）
	 * @param filename
	 *            上传后的文件名称
	 * @param category
	 *            上传后的文件类型
	 * @param onFileUploadDone
	 *            任务进度变化事件接口
	 */
	public AnyChatUploadTask createFileUploadTask(String localPath,
												  int intervalTime, String filename, String category,
												  AnyChatFileUploadEvent onFileUploadDone) {
		if (localPath == null) {
			AnyChatJournal.error("localPath = " + localPath);
			return null;
		}
		if (onFileUploadDone == null) {
			AnyChatJournal.error("onFileUploadDone = " + onFileUploadDone);
			return null;
		}
		uploadTask = new AnyChatUploadTask(localPath, intervalTime, filename,
				category, onFileUploadDone);
		return uploadTask;
	}

	/**
	 * 创建文件上传任务
	 *
	 * @param anyChatFileUploadOpt
	 *            上传操作选项
	 * @param onFileUploadDone
	 *            任务进度变化事件接口
	 */
	public AnyChatNewUploadTask createNewFileUploadTask(Context mContext,
														AnyChatFileUploadOpt anyChatFileUploadOpt,
														AnyChatFileUploadEvent onFileUploadDone) {
		if (anyChatFileUploadOpt == null) {
			AnyChatJournal.error("anyChatFileUploadOpt = "
					+ anyChatFileUploadOpt);
			return null;
		}
		String localPath = anyChatFileUploadOpt.getLocalPath();
		if (localPath == null) {
			AnyChatJournal.error("localPath = " + localPath);
			return null;
		}
		if (onFileUploadDone == null) {
			AnyChatJournal.error("onFileUploadDone = " + onFileUploadDone);
			return null;
		}
		newUploadTask = new AnyChatNewUploadTask(mContext,
				anyChatFileUploadOpt, onFileUploadDone);
		return newUploadTask;
	}

	/**
	 * 创建文件下载任务
	 */
	public AnyChatDownloadTask createFileDownloadTask(String savepath,
													  String fileid, String fileurl, String filemd5, int filetype,
													  int intervalTime, AnyChatTaskStatusChangedEvent onTaskStatusChanged) {
		// Only the callback, savepath and fileurl are required; fileid and filemd5 may be null and
		// are passed through unchecked.
		if (onTaskStatusChanged == null) {
			AnyChatJournal.error("onTaskStatusChanged = "
					+ onTaskStatusChanged);
			return null;
		}
		if (savepath == null) {
			AnyChatJournal.error("savepath = " + savepath);
			return null;
		}

		if (fileurl == null) {
			AnyChatJournal.error("fileurl = " + fileurl);
			return null;
		}
		downloadTask = new AnyChatDownloadTask(savepath, fileid, fileurl,
				filemd5, filetype, intervalTime, onTaskStatusChanged);
		return downloadTask;
	}

	/**
	 * 注册文件接收事件
	 *
	 * @param fileReceived
	 *            文件接收接口
	 */
	public void registerFileReceivedEvent(
			AnyChatFileReceivedEvent fileReceived) {
		if (fileReceived == null) {
			AnyChatJournal.error("fileReceived = " + fileReceived);
			return;
		}
		mfileReceivedEvent.add(fileReceived);
	}

	/**
	 * 取消文件接收事件
	 *
	 * @param fileReceived
	 *            文件接收接口
	 */
	public void unRegisterFileReceivedEvent(
			AnyChatFileReceivedEvent fileReceived) {
		if (fileReceived == null) {
			AnyChatJournal.error("fileReceived = " + fileReceived);
			return;
		}
		// Removing a listener that was never added leaves the set unchanged.
		mfileReceivedEvent.remove(fileReceived);
	}

	/**
	 * Handles the integer-argument file event: packs the arguments into JSON, reports success to
	 * the last task made by either createFileUploadTask overload and clears it so it fires once,
	 * then forwards the same JSON to the file listeners.
	 */
	public void OnAnyChatTransFile(int dwUserid, String FileName,
								   String TempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId) {
		JSONObject JsonData = new JSONObject();

		JsonData.put("dwUserid", dwUserid);
		JsonData.put("FileName", FileName);
		JsonData.put("TempFilePath", TempFilePath);
		JsonData.put("dwFileLength", dwFileLength);
		JsonData.put("dwTaskId", dwTaskId);

		if (uploadTask != null && uploadTask.onFileUploadDone != null) {
			uploadTask.onFileUploadDone.onFileUploadDone(new AnyChatResult(0,"上传成功"),JsonData);
			uploadTask = null;
		}

		// Listeners are skipped when the user id is 0; for example, dwUserid 0 with two registered
		// listeners calls neither.
		if (mfileReceivedEvent.size() == 0) {
			return;
		}
		if (dwUserid != 0) {
			for (AnyChatFileReceivedEvent fileReceived : mfileReceivedEvent) {
				fileReceived.onFileReceived(JsonData);
			}
		}
	}

	public void OnAnyChatTransFile(String szJsonStr) {
		int dwUserid = 0;
		String FileName = null;
		String TempFilePath = null;
		int dwFileLength = 0;
		int dwTaskId = 0;
		String taskId = null;
		int errorcode = 0;
		// A parse failure is only logged; the event is still processed with the defaults set above
		// (0 or null).
		try {
			JSONObject jsonData = new JSONObject(szJsonStr);
			errorcode = jsonData.optInt("errorcode");
			dwUserid =  jsonData.optInt("userid");
			TempFilePath = jsonData.optString("pathname");
			dwFileLength = jsonData.optInt("length");
			FileName = jsonData.optString("filename");
			dwTaskId = jsonData.optInt("taskid");
			taskId = jsonData.optString("taskguid");
		} catch (Exception e) {
			AnyChatJournal.error("szJsonStr = " + szJsonStr);

		}
		JSONObject JsonData = new JSONObject();

		JsonData.put("dwUserid", dwUserid);
		JsonData.put("FileName", FileName);
		JsonData.put("TempFilePath", TempFilePath);
		JsonData.put("dwFileLength", dwFileLength);
		JsonData.put("dwTaskId", dwTaskId);
		JsonData.put("taskId",taskId);

		// The upload tasks change the map under the same lock from their poll threads.
		synchronized (AnyChatTransfer.class) {
			if (uploadEventHashMap != null) {
				// A matching guid means this event ends an upload: errorcode 0 gives a success
				// result, a nonzero code gets its message from AnyChatErrorMsg, the entry is
				// removed so it fires once, and the file listeners are not told.
				if (uploadEventHashMap.containsKey(taskId)) {
					AnyChatResult anyChatResult=new AnyChatResult(errorcode, errorcode == 0?"上传成功": AnyChatErrorMsg.getErrorMsg(errorcode));
					uploadEventHashMap.get(taskId).onFileUploadDone(anyChatResult,JsonData);
					uploadEventHashMap.remove(taskId);
					return;
				} else if (uploadEventHashMap.isEmpty()) {
					uploadEventHashMap = null;
				}
			}
		}

		if (mfileReceivedEvent.size() == 0) {
			return;
		}
		// Events with no matching upload fall through to the file listeners, under the same
		// nonzero-user rule as the other overload.
		if (dwUserid != 0) {
			for (AnyChatFileReceivedEvent fileReceived : mfileReceivedEvent) {
				fileReceived.onFileReceived(JsonData);
			}
		}
	}


	/**
	 * On link close every pending upload is failed with the given error code and null data, then
	 * the whole map is dropped, so no later file event can complete those uploads.
	 */
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		if (uploadEventHashMap != null) {
			Iterator<Map.Entry<String, AnyChatFileUploadEvent>> eventEntries = uploadEventHashMap.entrySet().iterator();
			while (eventEntries.hasNext()) {
				Map.Entry<String, AnyChatFileUploadEvent> eve = eventEntries.next();
				eve.getValue().onFileUploadDone(new AnyChatResult(dwErrorCode), null);
			}
			uploadEventHashMap = null;
		}
	}
}
