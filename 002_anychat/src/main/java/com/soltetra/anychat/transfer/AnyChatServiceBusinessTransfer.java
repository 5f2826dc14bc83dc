/*
 * Routes JSON requests to a detachable service and matches each reply to its caller's callback by
 * the requestId field. sendData stores the callback in mCallBacks and queues a timer node. It then
 * sends the JSON at once, or caches it until the service reports a successful connect, which
 * flushes the cache. A reply tells the timer task the request was answered and calls onSuccess,
 * while a timer failure posts a handler message that calls onFailure. A failed connect or a
 * disconnect fails and clears every pending callback, and release unregisters the service and
 * shuts the timer down.
 */
package com.soltetra.anychat.transfer;

import android.os.Handler;
import android.os.Message;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.detachableservice.AnyChatDetachableService;
import com.soltetra.anychat.detachableservice.bean.AnyChatDetachableServiceData;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnyChatServiceBusinessTransfer implements AnyChatDetachableService.AnyChatDetachableServiceReceiveEvent {

	/**
	 * Shared instance built by getInstance; release sets it back to null so the next getInstance
	 * builds a fresh one.
	 */
	private static AnyChatServiceBusinessTransfer sInstance = null;

	private AnyChatServiceBusinessTimerTask mTimeOutTask;
	/**
	 * Pending callbacks keyed by requestId; the same map is handed to every timer node, and an
	 * entry is removed as soon as its callback fires.
	 */
	private HashMap<String, BusinessTransferCallBack> mCallBacks = new HashMap<String, BusinessTransferCallBack>();
	private Handler mHandler;
	/**
	 * Handed to each timer node as its timeStamp; the unit is whatever
	 * AnyChatServiceBusinessTimerTask applies.
	 */
	private int mTimeout = 10;
	private boolean onConnectSuccess = false;

	private AnyChatDetachableServiceData serviceData;
	/**
	 * Requests made before a successful connect, flushed in insertion order when the connect
	 * result is 0.
	 */
	private List<String> cacheData = new ArrayList<String>();
	private ServiceBusinessEvent serviceBusinessEvent;

	private boolean isRelease = false;

	/**
	 * 设置超时时长
	 */
	public void setTimeout(int timeout) {
		// Zero falls back to the default 10; negative values are kept as given.
		mTimeout = (timeout == 0 ? 10 : timeout);
	}

	/**
	 * serverFlag is used only when the instance is first created; while an instance exists, later
	 * calls ignore it.
	 */
	public static AnyChatServiceBusinessTransfer getInstance(long serverFlag) {
		if (sInstance == null) {
			synchronized (AnyChatServiceBusinessTransfer.class) {
				if (sInstance == null)
					sInstance = new AnyChatServiceBusinessTransfer(serverFlag);
			}
		}
		return sInstance;
	}
	
	public void release(){
		// Guarded so only the first call acts, whether it comes from the caller or from finalize.
		if(!isRelease){
			AnyChatDetachableService.getInstance().unRegisterDetachableService(serviceData);
			cancelBusinessRequest();
			sInstance = null;
			AnyChatCoreSDK.SetSDKOptionString(135,"AnyChatServiceBusinessTransfer release()");
			isRelease = true;
		}
	}

	/**
	 * Registers this object as the receive listener for the service named by serverFlag, with a
	 * fresh SDK-supplied id, then builds the timeout handler and starts the timer task.
	 */
	public AnyChatServiceBusinessTransfer(long serverFlag) {

		if (serviceData == null) {
			serviceData = new AnyChatDetachableServiceData();
		}
		serviceData.setServerFlag(serverFlag);
		serviceData.setFirstRegister(true);
		serviceData.setAnyChatDetachableServiceReceiveEvent(this);
		serviceData.setDetachableId(getNewTaskId());
		AnyChatDetachableService.getInstance().registerDetachableService(serviceData);

		// A Handler built without a Looper binds to the constructing thread's looper, so the
		// instance must be created on a thread that has one, and timeout failures run there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String requestId = (String) msg.obj;
				// Only what == 1, a timer failure, acts; success is delivered directly in
				// OnAnyChatCoreSDKEvent, and the key check skips requests already answered or
				// cleared.
				if (msg.what == 1 && mCallBacks.containsKey(requestId)) {
					AnyChatCoreSDK.SetSDKOptionString(135,
							"ServiceBusinessTransfer Request timed out without response, requestId:" + requestId);
					mCallBacks.get(requestId).onFailure(
							new AnyChatResult(1000010,
									AnyChatErrorMsg.getErrorMsg(1000010)));
					mCallBacks.remove(requestId);
				}
			}
		};
		mTimeOutTask = new AnyChatServiceBusinessTimerTask();
		mTimeOutTask.startup();
	}
	
	public void setServiceBusinessEvent(ServiceBusinessEvent serviceBusinessEvent) {
		this.serviceBusinessEvent = serviceBusinessEvent;
	}
	
	private String getNewTaskId() {
		return AnyChatCoreSDK.GetSDKOptionString(29);
	}

	@Override
	public void onAnyChatDetachableServiceConnect(String serverobject, int resultCode) {
		// Result 0 flushes cached requests, each sent with the current user id as a string; any
		// other code fails every pending callback with that code.
		if (resultCode == 0) {
			AnyChatCoreSDK.SetSDKOptionString(135, "插拔式服务连接成功 resultCode:" + resultCode);
			onConnectSuccess = true;
			if (cacheData.size() > 0) {
				for (String data : cacheData) {
					if (serviceData != null) {
						AnyChatDetachableService.getInstance().sendData(data, serviceData,
								String.valueOf(AnyChatSDK.getInstance().myUserid));
					}
				}
				cacheData.clear();
			}
		} else {
			onConnectSuccess = false;
			AnyChatCoreSDK.SetSDKOptionString(135, "插拔式服务连接失败 resultCode:" + resultCode);
			// Entries in cacheData are left in place here, so they are still sent on a later
			// successful connect even though their callbacks were already failed.
			if (mCallBacks.size() > 0) {
				for (BusinessTransferCallBack callBack : mCallBacks.values()) {
					callBack.onFailure(new AnyChatResult(resultCode, "连接失败"));
				}
				mCallBacks.clear();
			}
		}
	}

	@Override
	public void onAnyChatDetachableServiceReceiveData(String serverobject, String data) {
		OnAnyChatCoreSDKEvent(data);
	}

	@Override
	public void onAnyChatDetachableServiceDisConnect(String serverobject, int resultCode) {
		AnyChatCoreSDK.SetSDKOptionString(135, "插拔式服务断开连接 resultCode:" + resultCode);
		onConnectSuccess = false;
		if (mCallBacks.size() > 0) {
			for (BusinessTransferCallBack callBack : mCallBacks.values()) {
				callBack.onFailure(new AnyChatResult(resultCode, "断开连接"));
			}
			mCallBacks.clear();
		}
	}

	/****
	 * 所有的回调会在这里接受
	 */
	public void OnAnyChatCoreSDKEvent(String szJsonStr) {
		AnyChatCoreSDK.SetSDKOptionString(135,
				"ServiceBusinessTransfer Response Data: " + szJsonStr);
		JSONObject jsonObject = null;
		// If parsing throws, jsonObject stays null and the reply is dropped; a reply without
		// requestId is also dropped, so in both cases the caller hears only through the timeout.
		try {
			jsonObject = new JSONObject(szJsonStr);
			if (!jsonObject.has("requestId")) {
				AnyChatCoreSDK.SetSDKOptionString(135,
						"ServiceBusinessTransfer Response Data not has requestId");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AnyChatCoreSDK.SetSDKOptionString(135,
					"ServiceBusinessTransfer Response Data Json Analysis Exception: " + e.fillInStackTrace());
		}
		if (jsonObject != null) {
			String requestId = jsonObject.getString("requestId");
			mTimeOutTask.notifyResult(requestId, true);
			// A reply that arrives after a timeout or disconnect finds no entry and invokes
			// nothing.
			if (mCallBacks.containsKey(requestId)) {
				mCallBacks.get(requestId).onSuccess(jsonObject);
				mCallBacks.remove(requestId);
			}
		}
	}

	/***
	 * 向轻量级服务请求数据
	 * 
	 * @param json 请求数据，须包含requestId
	 * @param callback 请求结果回调
	 */
	public void sendData(String json, final BusinessTransferCallBack callback) {
		// Null input returns silently without calling the callback.
		if (json == null || callback == null)
			return;
		JSONObject dataJson = new JSONObject(json);
		if (!dataJson.has("requestId")) {
			callback.onFailure(
					new AnyChatResult(1000011,
							AnyChatErrorMsg.getErrorMsg(1000011)));
			AnyChatCoreSDK.SetSDKOptionString(135, "ServiceBusinessTransfer Request Data requestId = null");
			return;
		}
		final String requestId = dataJson.getString("requestId");
		// A duplicate requestId replaces the earlier callback, so the first caller is never called
		// back.
		mCallBacks.put(requestId, callback);

		AnyChatServiceBusinessTimerTask.Node node = new AnyChatServiceBusinessTimerTask.Node();
		node.sendTime = System.currentTimeMillis();
		node.event = mCallBacks;
		node.timeStamp = mTimeout;
		node.flag = requestId;
		node.onResultEvent = new AnyChatServiceBusinessTimerTask.ResultEvent() {
			@Override
			public void handlerMethod(Boolean isSuccess) {
				// Posts to the handler, so timeout failures run on the handler's thread; an uptime
				// of 0 is already past, so the message is handled at the next opportunity.
				Message message = mHandler.obtainMessage();
				if (isSuccess) {
					message.what = 0;
				} else {
					message.what = 1;
				}
				message.obj = requestId;
				mHandler.sendMessageAtTime(message, 0);
			}
		};
		mTimeOutTask.addNode(node);
		AnyChatCoreSDK.SetSDKOptionString(135, "ServiceBusinessTransfer Request Data: " + json);
		AnyChatCoreSDK.SetSDKOptionString(135, "sendData onConnectSuccess:" + onConnectSuccess);
		
		// The callback and timer node are registered before sending, so a reply that arrives
		// quickly still finds its callback.
		if(onConnectSuccess){
			if (serviceData != null) {
				AnyChatDetachableService.getInstance().sendData(json, serviceData, String.valueOf(AnyChatSDK.getInstance().myUserid));
			}
		} else{
			AnyChatCoreSDK.SetSDKOptionString(135, "sendData add cacheData");
			cacheData.add(json);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}

	/**
	 * 取消所有请求
	 */
	public void cancelBusinessRequest() {

		// Pending callbacks are dropped without being called, and removing all handler messages
		// also discards timeouts that are already queued.
		if (mCallBacks != null) {
			mCallBacks.clear();
		}

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mTimeOutTask != null) {
			mTimeOutTask.shutdown();
		}
	}
	
	/**
	 * 服务业务事件监听接口
	 *
	 */
	public interface ServiceBusinessEvent{
		
		/**
		 * 连接服务成功
		 */
		void onConnectSuccess();
		
		/**
		 * 与服务断开连接
		 * @param errorCode 错误码
		 * @param errorMsg 错误信息
		 */
		void onConnectError(int errorCode, String errorMsg);
	}
}
