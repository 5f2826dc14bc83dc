/*
 * Drives a server-side stream recording through the core SDK that the AnyChatRecord base class
 * supplies, with the settings taken from its AnyChatRecordOpt. startRecord sets the output path
 * and file type, and can set up native screen capture sized to the screen, before it sends the
 * start command. completeRecord and cancelRecord send the stop command with the same flag sum.
 * They reuse the layout flags and extra info that startRecord stored, so startRecord must run
 * first.
 */
package com.soltetra.anychat.record;

import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AnyChatRecordExtParams extends AnyChatRecord {

	/**
	 * Layout bits from setRecordlayoutMode, added to the flag sum of every control call. The value
	 * is 0 until startRecord runs.
	 */
	private int flags;
	private JSONObject szUserStr;

	private AnyChatRecordEvent recordEvent;
	/**
	 * Set only when the start call returns 0, just as endTime is set only when the complete call
	 * returns 0. Both stay null otherwise.
	 */
	private String startTime;
	private String endTime;
	
	private String mExInfos = ""; // 外部调用方指定的录制参数。

	public AnyChatRecordExtParams() {

	}

	/**
	 * @param recordOpt
	 *            服务器录制的媒体参数选项,
	 *            {@link com.soltetra.anychat.record.AnyChatRecordOpt}
	 * @param recordEvent
	 *            AnyChat 服务器录制提供的事件回调 {@link AnyChatRecordEvent}
	 * */
	public AnyChatRecordExtParams(AnyChatRecordOpt recordOpt, AnyChatRecordEvent recordEvent) {
		super(recordOpt, recordEvent);
	}
	
	/**
	 * A null exInfos keeps the value stored earlier, so extra info from a previous call is sent
	 * again.
	 */
	public int startRecord(String exInfos) {
		if(null != exInfos) {
			mExInfos = exInfos;
		}
		return startRecord();
	}
	
	@Override
	public int startRecord() throws JSONException {

		// 录制文件保存路径
		getAnyChatCoreSDK().SetSDKOptionString(12,getAnyChatRecordOpt().getLocalFilePath());
		
		// 录制文件类型
		getAnyChatCoreSDK().SetSDKOptionInt(140,getAnyChatRecordOpt().getFileType().getType() - 1);
		flags = setRecordlayoutMode(getAnyChatRecordOpt().getRecordlayout());// 录制多路参数设置
		
		// 开启native的屏幕录制时配置屏幕采集设备及参数
		if (getAnyChatRecordOpt().getOpenNativeScreenCamera() == 1) {
			getAnyChatCoreSDK().SetSDKOptionInt(131, 1);

			String videoDeviceList[] = getAnyChatCoreSDK().EnumVideoCapture();
			// Returns before any record command is sent, although option 131 has already been set.
			if (videoDeviceList == null) {
				return -2;
			}
			// Only the first device whose name contains the text is used. If no name matches, no
			// stream device is set, but the setup still goes on.
			for (int i = 0; i < videoDeviceList.length; i++) {
				if (videoDeviceList[i].indexOf("Native Screen Camera") != -1) {

					// 打开屏幕录制
					getAnyChatCoreSDK().SetUserStreamInfoString(-1, 1, 106, videoDeviceList[i]);
					break;
				}
			}

			Dimension dimansion = Toolkit.getDefaultToolkit().getScreenSize();

			// The cast drops the fraction of the double, for example 1920.0 becomes 1920.
			int mScreenWidth = (int) dimansion.getWidth(); 
			int mScreenHeight = (int) dimansion.getHeight();

			// 设置屏幕采集流的编码参数，宽高为屏幕分辨率
			getAnyChatCoreSDK().SetUserStreamInfoInt(-1, 1, 30, 0);
			getAnyChatCoreSDK().SetUserStreamInfoInt(-1, 1, 31, 3);
			getAnyChatCoreSDK().SetUserStreamInfoInt(-1, 1, 38, mScreenWidth);
			getAnyChatCoreSDK().SetUserStreamInfoInt(-1, 1, 39, mScreenHeight);
			getAnyChatCoreSDK().SetUserStreamInfoInt(-1, 1, 33, 4);
			getAnyChatCoreSDK().SetUserStreamInfoInt(-1, 1, 32, 4);
			getAnyChatCoreSDK().SetUserStreamInfoInt(-1, 1, 34, 3);
			getAnyChatCoreSDK().SetUserStreamInfoInt(-1, 1, 35, 1);

			getAnyChatCoreSDK().UserCameraControlEx(-1, 1, 1, 0, "");

			// 设置屏幕录制的大小为屏幕分辨率
			getAnyChatCoreSDK().SetSDKOptionInt(144, 2);
			getAnyChatCoreSDK().SetSDKOptionInt(141, mScreenWidth);
			getAnyChatCoreSDK().SetSDKOptionInt(142, mScreenHeight);

		}

		// The second argument is 1 to start. The flag value is the sum of the content bits, the
		// mode bits, 8192 and the layout flags.
		int status = getAnyChatCoreSDK().StreamRecordCtrlEx(getAnyChatRecordOpt().getUserID(), 1, setRecordContent(getAnyChatRecordOpt().getContent())
				+ setModeFlag(getAnyChatRecordOpt().getMode()) + 8192 + 0 + flags, 0, mExInfos);

		if (status == 0) {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			startTime = sdf.format(date);
		} else {
			AnyChatJournal.error("录制失败");
		}

		return status;
	}

	@Override
	public int completeRecord() {
		int status = 0;

		// Sends the same flag sum as startRecord, but with 0 in the second argument to stop.
		status = getAnyChatCoreSDK().StreamRecordCtrlEx(getAnyChatRecordOpt().getUserID(), 0, setRecordContent(getAnyChatRecordOpt().getContent())
				+ setModeFlag(getAnyChatRecordOpt().getMode()) + 8192 + 0 + flags, 0,
				mExInfos);

		if (status == 0) {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			endTime = sdf.format(date);
		} else {
			AnyChatJournal.error("录制失败");
		}

		return status;
	}

	@Override
	public int cancelRecord() {
		int status = 0;

		// Uses 73728 where start and complete use 8192. No end time is recorded, even when the
		// call succeeds.
		status = getAnyChatCoreSDK().StreamRecordCtrlEx(getAnyChatRecordOpt().getUserID(), 0, setRecordContent(getAnyChatRecordOpt().getContent())
				+ setModeFlag(getAnyChatRecordOpt().getMode()) + 73728 + flags,
				0, mExInfos);
	
		if (status != 0) {
			AnyChatJournal.error("取消录制失败");
		}

		return status;
	}
}
