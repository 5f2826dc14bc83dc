/*
 * Drives file downloads through the AnyChat SDK's PPT helper by sending it JSON control strings.
 * After a download starts, it polls the status once a second on an Android Handler and reports
 * progress, completion or errors to an AnyChatDownloadEvent. Each start replaces the tracked file
 * and listener and restarts a single poll chain, which ends at progress 100, at a nonzero
 * errorcode or when the reply cannot be parsed. On completion the file details are cached in the
 * static pptDetail map, keyed by file id. The class is used either through its public constructor
 * or through a lazily built singleton that release discards.
 */
package com.soltetra.anychat.pptcontrol;

import android.os.Handler;

import com.soltetra.anychat.AnyChatCoreSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class AnyChatDownload {

	// 文件类型
	public static final int BRPPT_FILETYPE_PPT = 0x01; // PPT文件
	public static final int BRPPT_FILETYPE_VIDEO = 0x02; // 视频文件
	public static final int BRPPT_FILETYPE_AUDIO = 0x03; // 音频文件
	public static final int BRPPT_FILETYPE_COMMZIP = 0x04; // 普通压缩包文件
	
	// 文件操作指令
	public static final int BRPPT_FILECTRL_DOWNLOAD = 0x01; // 下载文件
	public static final int BRPPT_FILECTRL_CANCEL = 0x02; // 取消文件下载
	public static final int BRPPT_FILECTRL_DELETE = 0x04; // 删除文件

	// 获取文件信息
	public static final int BRPPT_FILEINFO_DOWNLOAD_STATUS = 0x01; // 当前下载进度
	public static final int BRPPT_FILEINFO_PPTDETAILS = 0x02; // PPT文件详情

	// 服务器消息类型
	public static final int ANYCHAT_SERVERQUERY_PPTFILEINFO = 10;

	// SDK回调事件
	public static final int ANYCHAT_CORESDKEVENT_PPTHELPER = 31; // PPT助手相关event
	
	/**
	 * Reassigned by every constructor; all instances share it.
	 */
	private static AnyChatCoreSDK anyChatCoreSDK = null;
	/**
	 * Created in the constructor with new Handler(), so it is bound to the Looper of the thread
	 * that builds the object, and that thread must have one. Polls and listener callbacks run on
	 * that thread. After release it is null, and posting does nothing.
	 */
	private Handler handler = null;
	/**
	 * The file being polled: start(HashMap) replaces it, and start() and the poll runnable read
	 * its fields.
	 */
	private DowloadBean dowloadBean;
	private AnyChatDownloadEvent downloadEvent;
	/**
	 * Maps a file id to its detail string, filled when a download finishes; shared across
	 * instances and no method here removes entries.
	 */
	public static HashMap<String, String> pptDetail = new HashMap<String, String>();
	/**
	 * volatile so that the double-checked creation in getInstance hands other threads a fully
	 * built instance.
	 */
	private static volatile AnyChatDownload main = null;
	
	public AnyChatDownload(DowloadBean dowloadBean,AnyChatDownloadEvent anyChatDownloadEvent) {
		this.dowloadBean = dowloadBean;
		this.downloadEvent = anyChatDownloadEvent;
		handler = new Handler();
		anyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
		// The path is joined into the JSON without escaping, so a quote or backslash in it changes
		// the JSON that is sent.
		String initPPTHelper = "{\"savepath\":\"" + dowloadBean.getSavepath()+ "\"}";
		anyChatCoreSDK.SDKControl(90, initPPTHelper);//设置文件储存路径
	}
	/**
	 * Sets no save path; callers of getInstance send one through initAnyChatDownload.
	 */
	private AnyChatDownload(){
		handler = new Handler();
		anyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
	}
	
	public void initAnyChatDownload(String savepath){
		String initPPTHelper = "{\"savepath\":\"" + savepath+ "\"}";
		anyChatCoreSDK.SDKControl(90, initPPTHelper);//设置文件储存路径
	}

	public static AnyChatDownload getInstance() {
		if(main == null){
			synchronized (AnyChatDownload.class) {
				if(main == null){
					main = new AnyChatDownload();
				}				
			}
		}
		return main;
	}

	
	/**
	 * Reads the keys fileid, fileurl, filemd5 and filetype; a missing key ends up as the text null
	 * in the JSON. Returns the SDK's reply string.
	 */
	public String start(HashMap<String, String> fileInfo,AnyChatDownloadEvent anyChatDownloadEvent){
		this.downloadEvent = anyChatDownloadEvent;
		dowloadBean = new DowloadBean(fileInfo.get("fileid"), fileInfo.get("fileurl"), fileInfo.get("filemd5"), fileInfo.get("filetype"), null);
		String ctrlPPT = "{\"ctrlcode\":" + AnyChatDownload.BRPPT_FILECTRL_DOWNLOAD + ",\"fileid\":\"" + fileInfo.get("fileid") + "\", \"fileurl\":\"" + fileInfo.get("fileurl") + "\",\"filemd5\":\"" + fileInfo.get("filemd5") + "\",\"filetype\":\"" + fileInfo.get("filetype") + "\"}";
		String state = anyChatCoreSDK.SDKControl(91, ctrlPPT);// 下载文件
		if(handler != null){
			// The first status poll runs 1 s after the request. It repeats every 1 s until
			// progress reaches 100 or an error is reported.
			// A poll still pending from an earlier start is dropped, so one chain runs.
			handler.removeCallbacks(dowloadRunnable);
			handler.postDelayed(dowloadRunnable, 1*1000);
		}
		return state;
	}
	/**
	 * Needs dowloadBean to be set by the public constructor or an earlier start(HashMap); on a new
	 * singleton it is null and this call throws.
	 */
	public String start(){
		String ctrlPPT = "{\"ctrlcode\":" + AnyChatDownload.BRPPT_FILECTRL_DOWNLOAD + ",\"fileid\":\"" + dowloadBean.getFileid()
		+ "\", \"fileurl\":\"" + dowloadBean.getFileurl()
		+ "\",\"filemd5\":\"" + dowloadBean.getFilemd5()
		+ "\",\"filetype\":\"" + dowloadBean.getFiletype()
		+ "\"}";
		String state = anyChatCoreSDK.SDKControl(91, ctrlPPT);// 下载文件
		if(handler != null){
			// A poll still pending from an earlier start is dropped, so one chain runs.
			handler.removeCallbacks(dowloadRunnable);
			handler.postDelayed(dowloadRunnable, 1*1000);
		}
		return state;
	}
	private Runnable dowloadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The reply must be JSON that holds errorcode; if that is missing or the reply
				// cannot be parsed, the catch block reports -2. progress defaults to 0 when
				// absent.
				String downloadSatus = getStatus(dowloadBean.getFileid());
				JSONObject json = new JSONObject(downloadSatus);
				int errorcode = json.getInt("errorcode");
				if(0 == errorcode){
					int progress = json.optInt("progress");
					// Example: a reply with errorcode 0 and progress 40 reports 40 and schedules
					// another poll 1 s later. Progress 100 stops polling, fetches the details and
					// reports finish.
					if(100 == progress){
						if(handler != null){
							handler.removeCallbacks(dowloadRunnable);
						}
						String pptDetail = getInfo(dowloadBean.getFileid());
						callbackFinish(downloadEvent, pptDetail);
					}else{
						callbackProgress(downloadEvent, progress);
						if(handler != null){
							handler.postDelayed(dowloadRunnable, 1*1000);
						}
					}
				}else{
					callbackError(downloadEvent, errorcode);
					if(handler != null){
						handler.removeCallbacks(dowloadRunnable);
					}
				}
			} catch (Exception e) {
				callbackError(downloadEvent, -2);
				if(handler != null){
					handler.removeCallbacks(dowloadRunnable);
				}
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Posts the call instead of making it directly, so the listener runs on the handler's thread
	 * after the current poll returns.
	 */
	private void callbackProgress(final AnyChatDownloadEvent downloadEvent, final int progress){
		if(handler != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadEvent.onProgress(progress);
				}
			});
		}
	}
	private void callbackFinish(final AnyChatDownloadEvent downloadEvent, final String pptDetail){
		if(handler != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Reads dowloadBean when the post runs and caches the details under that
					// bean's file id before notifying the listener.
					AnyChatDownload.pptDetail.put(dowloadBean.getFileid(), pptDetail);
					downloadEvent.onFinish(pptDetail);
				}
			});
		}
	}
	private void callbackError(final AnyChatDownloadEvent downloadEvent, final int errorcode){
		if(handler != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadEvent.onError(errorcode);
				}
			});
		}
	}
	/**
	 * Stops polling whatever fileid is passed, because only one poll chain exists, then sends the
	 * cancel request.
	 */
	public String cancel(String fileid){// 取消指定下载
		String string = "{\"ctrlcode\":" + AnyChatDownload.BRPPT_FILECTRL_CANCEL + ",\"fileid\":\"" + fileid + "\"}";
		if(handler != null){
			handler.removeCallbacks(dowloadRunnable);
		}
		return anyChatCoreSDK.SDKControl(91, string);
	}
	
	/**
	 * Drops every pending poll and queued callback, so no more polling or callbacks happen.
	 * getInstance then builds a new instance, even if this one was not the singleton.
	 */
	public void release(){
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		main = null;
	}
	
	/**
	 * Sends the delete request and leaves polling as it is.
	 */
	public String delete(String fileid){
		String string = "{\"ctrlcode\":" + AnyChatDownload.BRPPT_FILECTRL_DELETE
				+ ",\"fileid\":\"" + fileid + "\"}";
		return anyChatCoreSDK.SDKControl(91, string); 
	}
	public String getStatus(String fileid){
		// The reply is what the poll runnable parses for errorcode and progress.
		String string = "{\"infocode\":" + AnyChatDownload.BRPPT_FILEINFO_DOWNLOAD_STATUS + ",\"fileid\":\"" + fileid + "\"}";
		return anyChatCoreSDK.SDKControl(92, string); 
	}
	public String getInfo(String fileid){
		String string = "{\"infocode\":" + AnyChatDownload.BRPPT_FILEINFO_PPTDETAILS + ",\"fileid\":\"" + fileid + "\"}";
		return anyChatCoreSDK.SDKControl(92, string); 
	}
	
	/**
	 * These methods are called on the handler's thread.
	 */
	public   interface AnyChatDownloadEvent {

		void onFinish(String pptDetail);

		void onProgress(int progress);

		void onError(int errorCode);

	}

}
