/*
 * Wraps one PPT file download in the core SDK. The constructor sets the save directory, start
 * issues the download command and polls progress on a java.util.Timer, and cancel issues the stop
 * command and ends polling. Each poll calls getStatus. Below 100 percent it sends a status JSON to
 * onTaskStatusChanged, and at 100 it fetches the file details and reports completion instead.
 * cancel and the timer thread share the timer fields under the instance lock.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载PPT文件功能模块
 */
public class AnyChatDownloadTask extends AnyChatTask {
	
	private String savepath;
	private String fileurl;
	private String fileid;
	private String filemd5;
	private int filetype;
	private int intervalTime;
	public AnyChatTaskStatusChangedEvent onTaskStatusChanged = null;
	private Timer timer;
	private TimerTask timerTask;
	private AnyChatCoreSDK anyChatSDK;

	/**
	 * 下载文件
	 */
	public static final  int BRPPT_FILECTRL_DOWNLOAD = 0x00000001;  
	
	/**
	 * 停止下载文件
	 */
	public static final  int BRPPT_FILECTRL_CANCEL    = 0x00000002; 
	
	/**
	 * 删除文件
	 */
	public static final int BRPPT_FILECTRL_DELETE    = 0x00000004;
	
	/**
	 * 下载任务状态、进度等信息
	 */
	public static final  int BRPPT_FILEINFO_DOWNLOAD_STATUS  = 0x00000001;
	
	/**
	 * PPT文件详细信息
	 */
	public static final  int BRPPT_FILEINFO_PPTDETAILS =  0x00000002;
	
	/**
	 * 查询PPT文件信息
	 */
	public static final int ANYCHAT_SERVERQUERY_PPTFILEINFO=10;
	
	/**
	 * PPT助手事件
	 */
	public static final int ANYCHAT_CORESDKEVENT_PPTHELPER=31;
	
	/**
	 * AnyChatDownloadTask: PPT下载任务
	 * @param savepath     string,文件保存位置
	 * @param fileid       string,文件ID
	 * @param fileurl      string,文件的网络地址
	 * @param filemd5      string,文件的MD5校验码
	 * @param filetype     文件类型
	 * @param intervalTime integer, 回调一次进度信息的时间间隔（秒）
	 * @param onTaskStatusChanged 下载过程中回调状态和进度值，下载完成时回调结果信息
	 *           (json数据格式例子：{"taskId":"文件id","process":60,"bitRate":10372,"status":4620})
	 */
	public AnyChatDownloadTask(String savepath,String fileid, String fileurl,String filemd5, int filetype,
			int intervalTime, AnyChatTaskStatusChangedEvent onTaskStatusChanged) {
		this.savepath=savepath;
		this.fileurl = fileurl;
		this.filetype=filetype;
		this.fileid = fileid;
		this.filemd5=filemd5;
		this.intervalTime = intervalTime;
		this.onTaskStatusChanged = onTaskStatusChanged;
        anyChatSDK = AnyChatCoreSDK.getInstance(null);
		
		// Sends the save directory to the SDK at construction, before start can issue a download.
		String json = "{\"savepath\":\""+savepath+"\"}";
		anyChatSDK.SDKControl(90, json);
	}

	/**
	 * 开始下载PPT文件
	 * @return 错误代码，返回0表时示成功
	 */
	@Override
	public int start() {
		// errorCode is never changed, so start returns 0.
		int errorCode = 0;
		String json = "{\"ctrlcode\":"+BRPPT_FILECTRL_DOWNLOAD+",\"fileid\":\""+fileid+"\", \"fileurl\":\""+fileurl+"\",\"filemd5\":\""+filemd5+"\",\"filetype\":\""+filetype+"\"}";
		anyChatSDK.SDKControl(91, json);

		timer = new Timer();
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				AnyChatTaskState TaskState=getStatus();
				
				// process is compared exactly with 100, so a value just below it, such as 99.5,
				// still counts as in progress.
				if(TaskState.process!=100){
					JSONObject JsonData = new JSONObject();
					
					JsonData.put("taskId", fileid);
					JsonData.put("process", TaskState.process);
					JsonData.put("bitRate", TaskState.bitRate);
					JsonData.put("status", TaskState.status);

					onTaskStatusChanged.OnTaskStatusChanged(JsonData);
				}else{
					String json = "{\"infocode\":"+BRPPT_FILEINFO_PPTDETAILS+",\"fileid\":\""+fileid+"\"}";
					
					// At completion the details query with infocode 2 replaces the status query,
					// and its reply is parsed and handed to onDownloadDone.
					String jsondata=anyChatSDK.SDKControl(92, json);
					JSONObject jsonResult=new JSONObject(jsondata);
					
					onTaskStatusChanged.onDownloadDone(new AnyChatResult(0, "下载成功"), jsonResult);
					// The timer is cancelled from inside its own task, so exactly one
					// onDownloadDone is sent. Callbacks run on the Timer thread. The lock is the
					// one cancel() takes.
					synchronized (AnyChatDownloadTask.this) {
						if(timerTask != null){
							timer.cancel();
							timer=null;
							timerTask.cancel();
							timerTask=null;
						}
					}
				}
			}
		};
		
		// The first poll runs after one second, then every intervalTime seconds. Timer.schedule
		// throws IllegalArgumentException for a non-positive period, so intervalTime must be at
		// least 1.
		timer.schedule(timerTask, 1000, intervalTime * 1000);
		
		return errorCode;
	}
	
	

	/**
	 * 取消下载PPT文件
	 * @return 错误代码，返回0表时示成功
	 */
	@Override
	public int cancel() {
		// Like start, cancel always returns 0.
		int errorCode = 0;
		String json = "{\"ctrlcode\":"+BRPPT_FILECTRL_CANCEL+",\"fileid\":\""+fileid+"\"}";	
		anyChatSDK.SDKControl(91, json);
		// If the timer has already stopped after completion or an earlier cancel, only the SDK
		// cancel command is sent.
		synchronized (this) {
			if(timerTask != null){
				timerTask.cancel();
				timerTask = null;

				timer.cancel();
				timer = null;
			}
		}
		
		return errorCode;
	}

	
	/**
	 * 查询下载任务状态
	 * @return 任务状态对象，
	 *             process：当前下载任务的百分比（0-100），bitRate：实时下载速度，status：下载状态
	 */
	@Override
	public AnyChatTaskState getStatus() {
		// Queries download status with infocode 1. The SDK's progress key is stored in the process
		// field, which the poll loop compares with 100.
		AnyChatTaskState taskState = new AnyChatTaskState();
		String json = "{\"infocode\":"+BRPPT_FILEINFO_DOWNLOAD_STATUS+",\"fileid\":\""+fileid+"\"}";	
		String downloadSatus=anyChatSDK.SDKControl(92, json);
		JSONObject jsons=new JSONObject(downloadSatus);
		taskState.process = AnyChatConverterUtils.toFloat(jsons.opt("progress"));
		taskState.bitRate = AnyChatConverterUtils.toFloat(jsons.opt("bitRate"));
		taskState.status = jsons.optInt("status");

		return taskState;
	}
}
