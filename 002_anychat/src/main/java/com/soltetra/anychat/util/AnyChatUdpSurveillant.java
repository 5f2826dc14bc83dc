/*
 * Measures packet loss on the UDP data channel through AnyChatCoreSDK options and reports it as
 * JSON. getConnectState runs one measurement. A one-second timer sets three SDK options on its
 * first tick and resets one at tick check_time_S. It then posts a read of three packet counters to
 * the handler, and the result goes to the caller's callback. connectListenerAuto repeats that
 * measurement on a longer timer and passes each result to every registered AnyChatUdpEvent. A
 * pending callback in anyChatUdpState blocks any new measurement until the read or Destroy clears
 * it.
 */
package com.soltetra.anychat.util;

import android.os.Handler;
import android.os.Message;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 *  监控UDP数据通道的连接状态
 */

public class AnyChatUdpSurveillant {
	/**
	 * Volatile so the double-checked lazy creation in getInstance publishes a fully built
	 * instance.
	 */
	private static volatile AnyChatUdpSurveillant main = null;
	private CopyOnWriteArraySet<AnyChatUdpEvent> udpEvents;
	private  Timer timerLong=null; //长周期定时器
	private  Timer timerShort=null; //短周期定时器
	/**
	 * The tick count at which a measurement ends. With the default 6, ticks run at 0 s through 5
	 * s, giving about 5 s of measurement before the read.
	 */
	public int check_time_S = 6;//秒
	private final int TIME_UPDATE_L = 208;
	private final int TIME_UPDATE_S = 206;
	/**
	 * The callback of the measurement in progress. Non-null means busy; it is cleared by the
	 * result read or by Destroy.
	 */
	private AnyChatUdpSurveillant.AnyChatUdpState anyChatUdpState;

	public static AnyChatUdpSurveillant getInstance() {
		if (null == main) {  //懒汉
			synchronized (AnyChatUdpSurveillant.class) {
				if (main == null) {
					main = new AnyChatUdpSurveillant();
				}
			}
		}
		return main;
	}

	public AnyChatUdpSurveillant() {
		udpEvents = new CopyOnWriteArraySet<AnyChatUdpSurveillant.AnyChatUdpEvent>();

	}

	/**
	 * 自动检测UDP通道的接口，检测周期单位秒
	 *
	 */
	public int connectListenerAuto(int iSendBitrate,int check_time) {
		// A running automatic listener is not replaced: 0x10 is returned and the new period is
		// ignored.
		if (timerLong!=null)return 0x10;
		timerLong=new Timer();
	 timerLong. schedule(new TimerTask() {
		 @Override
		 public void run() {
			 // If the previous measurement is still pending, this call returns 0x10 and this
			 // period produces no result.
			 getConnectState(iSendBitrate,new AnyChatUdpSurveillant.
					 AnyChatUdpState() {
				 @Override
				 public void onConnectSate(JSONObject json) {
					 if (udpEvents!=null&&udpEvents.size()>0){
						 for (AnyChatUdpEvent anyChatUdpEvent : udpEvents) {
							 anyChatUdpEvent.onConnectSate(json);
						 }
					 }
				 }
			 });
		 }
	 }, 0, check_time * 1000);
		return 0;
	}

	/**
	 *
	 * 修改检测时间须在手动监控前设置，check_time_S = check_time + 1;
	 */
	public void setCheckTime(int check_time) {
		// The extra tick accounts for the first tick, which only starts the measurement. For
		// example, setCheckTime(5) gives 6, so the read comes about 5.5 s after the start.
		check_time_S = check_time + 1;
	}

	/**
	 * 手动接口
	 */
	public int getConnectState(int iSendBitrate,
							   AnyChatUdpSurveillant.AnyChatUdpState anyChatUdpState) {
		// Rejecting with 0x10 keeps a second caller from overwriting the first caller's callback.
		if (this.anyChatUdpState!=null)return 0x10;
		this.anyChatUdpState = anyChatUdpState;
		timerShort = new Timer();
		timerShort.schedule(new TimerTask() {
			int time = 0;
			@Override
			public void run() {
				++time;

				if (time == 1) {
					AnyChatCoreSDK.SetSDKOptionInt(
							161, 1000);
					AnyChatCoreSDK.SetSDKOptionInt(
							162,
							iSendBitrate * 1000); // 期望带宽
					AnyChatCoreSDK.SetSDKOptionInt(
							163, 1);
				} else {
					if (time >= check_time_S) {
						AnyChatCoreSDK.SetSDKOptionInt(
								163, 0);
						// Results are read 500 ms after the check ends, on the handler's thread,
						// unless Destroy, which takes the same lock, has ended the check.
						synchronized (AnyChatUdpSurveillant.this) {
							if (timerShort != null) {
								myhHandler.postDelayed(run, 500);
								timerShort.cancel();
								timerShort=null;
							}
						}
					}
				}
			}
		}, 0, 1000);
		return 0;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the instance. So
	 * getInstance must first run on a thread with a Looper, and the result read runs there.
	 */
	private final Handler myhHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TIME_UPDATE_L:
					break;
				case TIME_UPDATE_S:
					break;
				default:
					break;
			}
		}
	};

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			float lostPacketRate = 0;
			int msClientSenderPacket = -1;
			int msReceiverGetPacket = -1;
			int msServerReceiverPacket = -1;
			msClientSenderPacket = AnyChatCoreSDK.GetSDKOptionInt(
					166);
			msReceiverGetPacket = AnyChatCoreSDK.GetSDKOptionInt(
					164);
			msServerReceiverPacket = AnyChatCoreSDK.GetSDKOptionInt(
					165);
			// Loss is computed only when the sent and server counts are nonzero and the received
			// count does not exceed the sent count. For example, 200 sent and 190 received gives
			// 10 / 200 * 100 = 5.0. Otherwise 0 is reported.
			if (msServerReceiverPacket != 0 && msClientSenderPacket != 0
					&& (msClientSenderPacket - msReceiverGetPacket) >= 0) {
				lostPacketRate = ((float) (msClientSenderPacket - msReceiverGetPacket)
						/ msClientSenderPacket * 100);
			} else {
				lostPacketRate = 0;
			}
            JSONObject json =new JSONObject();
            json.put("clientSenderPacket",msClientSenderPacket);
			json.put("receiverGetPacket",msReceiverGetPacket);
			json.put("serverReceiverPacket",msServerReceiverPacket);
			json.put("lostPacketRate",lostPacketRate);
			anyChatUdpState.onConnectSate(json);
			// Clearing the callback lets the next getConnectState start.
			anyChatUdpState=null;
		}
	};

	// 避免多线程同时操作， 使用CopyOnWriteArraySet集合存储事件对象
	public interface AnyChatUdpEvent {
		public void onConnectSate(JSONObject json);
	}

	public interface AnyChatUdpState {
		public void onConnectSate(JSONObject json);
	}

	public void unregisterAnyChatUdpEvent(AnyChatUdpEvent anyChatUdpEvent) {

		if (anyChatUdpEvent == null) {
			AnyChatJournal.error("unregisterBvcpUdpEvent = " + anyChatUdpEvent);
		} else {
			if (udpEvents!=null){
				udpEvents.remove(anyChatUdpEvent);
			}
		}
	}

	public void registerAnyChatUdpEvent(AnyChatUdpEvent anyChatUdpEvent) {
		if (anyChatUdpEvent == null) {
			AnyChatJournal.error("registerQueueChangeEvent = " + anyChatUdpEvent);
		} else {
			if (udpEvents!=null){
				udpEvents.add(anyChatUdpEvent);
			}
		}
	}
	public  void stopConnectListener(){
		if (timerLong!=null){
			timerLong.cancel();
			timerLong=null;
		}
	}
	/**
	 * Shares the lock with the end-of-check block, so a read is either posted before this removes
	 * it or never posted.
	 */
	public synchronized void Destroy(){
		if (timerShort!=null){
			timerShort.cancel();
			timerShort=null;
		}
		// A result read already posted is dropped along with its callback.
		myhHandler.removeCallbacks(run);
		anyChatUdpState =null;
		if (timerLong!=null){
			timerLong.cancel();
			timerLong=null;
		}
	}
}
