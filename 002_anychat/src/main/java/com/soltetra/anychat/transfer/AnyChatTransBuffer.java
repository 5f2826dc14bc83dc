/*
 * Sends custom byte buffers to users through AnyChatCoreSDK and tracks delivery by having the
 * receiver echo a per-message flag. Each outgoing message is prefixed with its flag and "#", the
 * flag is stored in msgFLags, and a timer node is queued when the send succeeds. On receipt, the
 * prefix is stripped, the bare flag is sent back, and the remaining text goes to every registered
 * AnyChatReceiveBufferEvent as JSON with userId and msg. An incoming buffer that equals a stored
 * flag is taken as a delivery reply: the flag is removed and the timer task is told of success.
 * Timer results reach the caller's AnyChatTransBufferReceivedEvent through mHandler as
 * transBufferStatus(true) or transBufferStatus(false).
 */
package com.soltetra.anychat.transfer;

import android.os.Handler;
import android.os.Message;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatOutParam;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.PlatformEnum;
import com.soltetra.anychat.util.AnyChatBase64AndString;
import com.soltetra.anychat.util.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class AnyChatTransBuffer {
	
	private AnyChatCoreSDK anyChatSDK;
	private CopyOnWriteArraySet<AnyChatReceiveBufferEvent> mTransBufferEvent;
	/**
	 * Holds only the most recent successful send time, copied into each timer node.
	 */
	private long sendTime;
	/**
	 * Flags of sent messages not yet acknowledged; an incoming buffer equal to one of them counts
	 * as a delivery reply.
	 */
	private CopyOnWriteArraySet<String> msgFLags;
	/**
	 * Created when the singleton is first built, so it binds to that thread's looper; what 0
	 * reports success, and any other value reports failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AnyChatTransBufferReceivedEvent event = (AnyChatTransBufferReceivedEvent) msg.obj;
			if (msg.what == 0) {
				event.transBufferStatus(true);
			} else {
				event.transBufferStatus(false);
			}
		}
	};
	private AnyChatMyTimerTask myTimerTask = new AnyChatMyTimerTask();

	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built instance.
	 */
	private static volatile AnyChatTransBuffer mInstance = null;

	public static AnyChatTransBuffer getInstance() {
		if (null == mInstance) {
			synchronized (AnyChatTransBuffer.class) {
				if (null == mInstance) {
					mInstance = new AnyChatTransBuffer();
				}
			}
		}
		return mInstance;
	}
	
	private AnyChatTransBuffer(){
		
		anyChatSDK = AnyChatCoreSDK.getInstance(null);
		mTransBufferEvent = new CopyOnWriteArraySet<>();
		msgFLags = new CopyOnWriteArraySet<>();
		myTimerTask.startup();
	}
	
	/**
	 * 发送自定义数据
	 * @param msg 自定义数据信息
	 * @param targetUsers 目标用户列表
	 * @param time 超时时间
	 * @param event 超时事件回调
	 * @return 最后一次发送的结果，目标用户列表为空时返回-2
	 */
	public int TransBuffer(String msg, List<Integer> targetUsers, int time, final AnyChatTransBufferReceivedEvent event){
		
		// Returns -2 without sending anything or storing a flag.
		if (targetUsers == null || targetUsers.size() == 0) {
			AnyChatJournal.error("targetUsers = " + targetUsers);
			return -2;
		}
		
		// After the loop this holds only the last user's send result; an encoding failure returns
		// the previous user's result, or -1 for the first user.
		int status = -1;
		for (int i = 0; i < targetUsers.size(); i++) {
			
			final int id = targetUsers.get(i);
			// For example, a time of 5000 ms and id -25 give the flag "500025" and the payload
			// "500025#" followed by msg.
			String flag = String.valueOf(System.currentTimeMillis());
			flag = flag + Math.abs(id); //拼接数字为缓冲区消息的唯一标志
			String sendMsg = flag + "#" + msg;
			
			// The flag is stored before sending, even though a failed send queues no timer node
			// for it.
			msgFLags.add(flag);
			
			// 组包，byte[]来传数据
			byte[] strByteMsg = null;
			// On PLATFORM_ELSE the whole flag#msg string is Base64-encoded; OnAnyChatTransBuffer
			// always decodes Base64, while the other receive method never does.
			if (AnyChatSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
				sendMsg = AnyChatBase64AndString.getBase64(sendMsg);
			}
			try {
				// UTF-8 is a charset every Java platform must support, so the catch branch is not
				// expected to run.
				strByteMsg = sendMsg.getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				AnyChatCoreSDK.SetSDKOptionString(135, "TransBuffer getBytes Exception");
			}
			if (strByteMsg == null) {
				AnyChatCoreSDK.SetSDKOptionString(135, "TransBuffer sendBytes is null");
				return status;
			}

			status = anyChatSDK.TransBuffer(id, strByteMsg, strByteMsg.length);
			// A timer node is queued only after a successful send; it carries the caller's event,
			// the timeout and the flag that notifyResult later matches.
			if (status == 0) {
				sendTime = System.currentTimeMillis();
				AnyChatMyTimerTask.Node node = new AnyChatMyTimerTask.Node();
				node.sendTime = sendTime;
				node.event = event;
				node.timeStamp = time;
				node.flag = flag;
				// With several target users, the same event can be reported once per user.
				node.onResultEvent = new AnyChatMyTimerTask.ResultEvent() {
					@Override
					public void handlerMethod(Boolean isSuccess) {
						Message message = mHandler.obtainMessage();
						if (isSuccess) {
							message.what = 0;
						} else {
							message.what = 1;
						}
						message.obj = event;
						mHandler.sendMessageAtTime(message, 0);
					}
				};
				myTimerTask.addNode(node);
			}
		}
		return status;
	}
	
	/**
	 * Sends the bare flag with no "#" and no timer, so the receiver matches it against msgFLags
	 * instead of replying to it again.
	 */
	private void TransBufferReply(String msg, List<Integer> targetUsers){
		
		if (targetUsers == null || targetUsers.size() == 0) {
			AnyChatJournal.error("targetUsers = " + targetUsers);
			return;
		}
		
		// 组包，byte[]来传数据
		byte[] strByteMsg = null;
		// Uses the same encoding rule as outgoing messages, so the peer decodes the reply the same
		// way it decodes data.
		if (AnyChatSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
			msg = AnyChatBase64AndString.getBase64(msg);
		}
		try {
			strByteMsg = msg.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < targetUsers.size(); i++) {

			int id = targetUsers.get(i);
			anyChatSDK.TransBuffer(id, strByteMsg, strByteMsg.length);
		}
	}
	
	/**
	 * 通过TransBufferEx接口发送自定义数据
	 * @param msg 自定义数据信息
	 * @param targetUsers 目标用户列表
	 * @param time 超时时间
	 * @param event 超时事件回调
	 * @return 最后一次发送的结果，目标用户列表为空时返回-2
	 */
	public int TransBufferEx(String msg, List<Integer> targetUsers, int time, final AnyChatTransBufferReceivedEvent event){
		
		if (targetUsers == null || targetUsers.size() == 0) {
			AnyChatJournal.error("targetUsers = " + targetUsers);
			return -2;
		}
		
		int status = -1;
		for (int i = 0; i < targetUsers.size(); i++) {
			
			final int id = targetUsers.get(i);
			String flag = String.valueOf(System.currentTimeMillis());
			flag = flag + Math.abs(id); //拼接数字为缓冲区消息的唯一标志
			String sendMsg = flag + "#" + msg;
			
			msgFLags.add(flag);
			
			// 组包，byte[]来传数据
			byte[] strByteMsg = null;
			if (AnyChatSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
				sendMsg = AnyChatBase64AndString.getBase64(sendMsg);
			}
			try {
				strByteMsg = sendMsg.getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				AnyChatCoreSDK.SetSDKOptionString(135, "TransBufferEx getBytes Exception");
			}
			if (strByteMsg == null) {
				AnyChatCoreSDK.SetSDKOptionString(135, "TransBufferEx sendBytes is null");
				return status;
			}
			
			AnyChatOutParam outParam = new AnyChatOutParam();
			status = anyChatSDK.TransBufferEx(id, strByteMsg, strByteMsg.length, 0, 0, 0, outParam);
			if (status == 0) {
				sendTime = System.currentTimeMillis();
				AnyChatMyTimerTask.Node node = new AnyChatMyTimerTask.Node();
				node.sendTime = sendTime;
				node.event = event;
				node.timeStamp = time;
				node.flag = flag;
				node.onResultEvent = new AnyChatMyTimerTask.ResultEvent() {
					@Override
					public void handlerMethod(Boolean isSuccess) {
						Message message = mHandler.obtainMessage();
						if (isSuccess) {
							message.what = 0;
						} else {
							message.what = 1;
						}
						message.obj = event;
						mHandler.sendMessageAtTime(message, 0);
					}
				};
				myTimerTask.addNode(node);
			}
		}
		return status;
	}
	
	/**
	 * Chosen when the incoming message arrived through the Ex call, so a reply uses the same SDK
	 * call family.
	 */
	private void TransBufferExReply(String msg, List<Integer> targetUsers){
		
		if (targetUsers == null || targetUsers.size() == 0) {
			AnyChatJournal.error("targetUsers = " + targetUsers);
			return;
		}
		
		// 组包，byte[]来传数据
		byte[] strByteMsg = null;
		if (AnyChatSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
			msg = AnyChatBase64AndString.getBase64(msg);
		}
		try {
			strByteMsg = msg.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < targetUsers.size(); i++) {

			int id = targetUsers.get(i);
			AnyChatOutParam outParam = new AnyChatOutParam();
			anyChatSDK.TransBufferEx(id, strByteMsg, strByteMsg.length, 0, 0, 0, outParam);
		}
	}

	/**
	 * 添加监听
	 * @param receiveBuffer 监听
	 */
	public void registerTransBufferEvent(AnyChatReceiveBufferEvent receiveBuffer){
		// Null is logged and ignored; the set keeps a listener that is added twice only once.
		if(receiveBuffer == null){
			AnyChatJournal.error("receiveBuffer = " + receiveBuffer);
			return;
		}
		mTransBufferEvent.add(receiveBuffer);
	}
	
	/**
	 * 移除监听
	 * @param receiveBuffer 监听
	 */
	public void unRegisterTransBufferEvent(AnyChatReceiveBufferEvent receiveBuffer){
		if(receiveBuffer == null){
			AnyChatJournal.error("receiveBuffer = " + receiveBuffer);
			return;
		}
		mTransBufferEvent.remove(receiveBuffer);
	}

	/**
	 * Like OnAnyChatTransBuffer, except that it takes the UTF-8 text as is, with no Base64
	 * decoding.
	 */
	public void OnAnyChatTransBufferForPingan(final int dwUserid, final byte[] lpBuf,
			final int dwLen, boolean isBufferEx) {
		String srtReceMsg = "";
		try {
			srtReceMsg = new String(lpBuf, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String realMsg = srtReceMsg;
		// The whole text must equal a stored flag; after removal, an identical later buffer is no
		// longer matched and takes the normal message path.
		if(msgFLags.contains(realMsg)){
			msgFLags.remove(realMsg);
			myTimerTask.notifyResult(realMsg, true);
			return;
		}
		// Past the delivery replies, with no listener registered the message is dropped.
		if(mTransBufferEvent.size() == 0){
			return;
		}

		// split with limit -1 keeps every field, but only the first "#" is cut, so "500025#a#b"
		// becomes flag "500025" and text "a#b"; text without "#" passes unchanged and gets no
		// reply.
		if (realMsg.contains("#")) {
			
			String MsgArr[] = realMsg.split("#", -1);//MsgArr[0]为对方发来的唯一标示
			realMsg = realMsg.substring(MsgArr[0].length() + 1);//获取真实数据
			List<Integer> backUserid = new ArrayList<>();
			backUserid.add(dwUserid);
			if (isBufferEx) {
				TransBufferExReply(MsgArr[0], backUserid);
			} else {
				TransBufferReply(MsgArr[0], backUserid);
			}
		}

		// Every listener receives the same JSONObject instance.
		JSONObject JsonData = new JSONObject();
		JsonData.put("userId", dwUserid);
		JsonData.put("msg", realMsg);
		// The CopyOnWriteArraySet iterator walks a snapshot, so listeners may register or
		// unregister during delivery.
		Iterator<AnyChatReceiveBufferEvent> iterator = mTransBufferEvent.iterator();
		while(iterator.hasNext()){
			AnyChatReceiveBufferEvent receiveBuffer = iterator.next();
			receiveBuffer.onReceiveBuffer(JsonData);
		}
	}

	/**
	 * 
	 * @param dwUserid
	 *            用户ID
	 * @param lpBuf
	 *            数据内容
	 * @param dwLen
	 *            数据长度
	 * @param isBufferEx
	 *            是否是BufferEx接口
	 */
	public void OnAnyChatTransBuffer(final int dwUserid, final byte[] lpBuf,
			final int dwLen, boolean isBufferEx) {

		// 解包
		String srtReceMsg = "";
		try {
			srtReceMsg = new String(lpBuf, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Every incoming buffer is decoded from Base64, whatever the local platform.
		srtReceMsg = AnyChatBase64AndString.getFromBase64(srtReceMsg);

		String realMsg = srtReceMsg;
		if (msgFLags.contains(realMsg)) {
			msgFLags.remove(realMsg);
			myTimerTask.notifyResult(realMsg, true);
			return;
		}

		// This check comes before the reply, so when no listener is registered no flag is echoed
		// and the sender's timer is never told of success.
		if (mTransBufferEvent.size() == 0) {
			return;
		}

		if (realMsg.contains("#")) {

			String MsgArr[] = realMsg.split("#", -1);// MsgArr[0]为对方发来的唯一标示
			realMsg = realMsg.substring(MsgArr[0].length() + 1);// 获取真实数据
			List<Integer> backUserid = new ArrayList<>();
			backUserid.add(dwUserid);
			if (isBufferEx) {
				TransBufferExReply(MsgArr[0], backUserid);
			} else {
				TransBufferReply(MsgArr[0], backUserid);
			}
		}

		JSONObject JsonData = new JSONObject();
		JsonData.put("userId", dwUserid);
		JsonData.put("msg", realMsg);
		Iterator<AnyChatReceiveBufferEvent> iterator = mTransBufferEvent
				.iterator();
		while (iterator.hasNext()) {
			AnyChatReceiveBufferEvent receiveBuffer = iterator.next();
			receiveBuffer.onReceiveBuffer(JsonData);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		// Stops the timer task started in the constructor.
		myTimerTask.shutdown();
	}
}
