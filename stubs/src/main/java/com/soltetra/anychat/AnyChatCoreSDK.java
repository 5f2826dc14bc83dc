/*
 * STAND-IN for the native media engine and its server, which cannot be had. It keeps the state the
 * engine and the server would keep (options, session, room, tasks, recordings, robots, play tasks,
 * business objects) and answers each request with the events the SDK waits for, posted to the main
 * looper after the call returns. It has no other clients: what is addressed to the logged-in user
 * comes back to it, what goes to another user is accepted and goes nowhere. No media work is done:
 * no encoding, decoding, network or recognition; files are really written or copied.
 */
package com.soltetra.anychat;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AnyChatCoreSDK {

	public static AnyChatCamera2Helper mCameraHelper = new AnyChatCamera2Helper();
	public static AnyChatAudioHelper mAudioHelper = new AnyChatAudioHelper();
	public static volatile boolean mSensorWorkFine = false;
	public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();
	public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();

	/** Error codes of the stand-in's own refusals. */
	static final int ERR_NOT_CONNECTED = 101;
	static final int ERR_NOT_LOGGED_IN = 205;
	static final int ERR_NO_TASK = 101114;
	static final int ERR_ROBOT_OFFLINE = 200014;
	static final int ERR_NO_CERT = 20;
	static final int ERR_FILE = 710;

	private static final int MAIN_VERSION = 1;
	private static final int SUB_VERSION = 0;
	private static final String BUILD_TIME = "stand-in";
	/** Transfer speed of the stand-in's loopback, in bits per second, when option 46 sets none. */
	private static final int DEFAULT_BITRATE = 10000000;

	private static AnyChatCoreSDK mInstance;
	private static Context mContext;
	private static final Map<Integer, Object> mOptions = new ConcurrentHashMap<>();
	private static final Handler mMain = new Handler(Looper.getMainLooper());

	private volatile AnyChatBaseEvent mBaseEvent;
	private volatile AnyChatCoreSDKEvent mCoreEvent;
	private volatile AnyChatDataEncDecEvent mDataEncDecEvent;
	private volatile AnyChatObjectEvent mObjectEvent;
	private volatile AnyChatPrivateChatEvent mPrivateChatEvent;
	private volatile AnyChatRecordEvent mRecordEvent;
	private volatile AnyChatStateChgEvent mStateChgEvent;
	private volatile AnyChatTextMsgEvent mTextMsgEvent;
	private volatile AnyChatTransDataEvent mTransDataEvent;
	private volatile AnyChatUserInfoEvent mUserInfoEvent;
	private volatile AnyChatVideoCallEvent mVideoCallEvent;
	private volatile AnyChatStreamCallBack mStreamCallBack;

	// session and room
	private String mServer;
	private boolean mConnected;
	private int mUserId = -1;
	private int mRoomId = -1;
	private final Map<String, Integer> mUserIds = new HashMap<>();
	private final Map<Integer, String> mUserNames = new HashMap<>();
	private final Map<String, Integer> mRoomIds = new HashMap<>();
	private final Map<Integer, Integer> mSpeakState = new HashMap<>();
	private String mAudioCapture;
	private String mVideoCapture;
	private long mUdpCheckStart;

	// video
	private final Map<String, Integer> mCameraState = new HashMap<>();
	private final Map<String, Integer> mStreamInfo = new HashMap<>();
	private final Map<String, String> mStreamInfoString = new HashMap<>();
	private static final Map<Integer, int[]> mInputFormat = new ConcurrentHashMap<>();
	private static final Map<Integer, byte[]> mLastFrame = new ConcurrentHashMap<>();
	private static final Map<Integer, String> mFrameSize = new ConcurrentHashMap<>();

	// recordings and play tasks
	private static final Map<Integer, Recording> mRecordings = new ConcurrentHashMap<>();
	private final Map<String, Recording> mSegments = new HashMap<>();
	private final Map<String, PlayTask> mPlayTasks = new ConcurrentHashMap<>();

	// transfers and downloads
	private final Map<String, TransTask> mTransTasks = new ConcurrentHashMap<>();
	private final Map<String, Download> mDownloads = new ConcurrentHashMap<>();
	private String mDownloadDir;
	private int mNextTaskId = 1;

	// robots and detachable services
	private final Map<String, Integer> mRobots = new HashMap<>();
	private final Map<String, Long> mServices = new HashMap<>();

	private final StubBusinessObjects mObjects = new StubBusinessObjects(this);

	public static synchronized AnyChatCoreSDK getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AnyChatCoreSDK();
		}
		if (context != null && context != mContext) {
			mContext = context;
			if (context instanceof android.app.Activity) {
				mCameraHelper.SetContext((android.app.Activity) context);
			}
		}
		return mInstance;
	}

	/** Runs r on the main looper after the current call has returned. */
	static void post(Runnable r) {
		mMain.post(r);
	}

	static void postDelayed(Runnable r, long delayMs) {
		mMain.postDelayed(r, delayMs);
	}

	void coreEvent(final int type, final JSONObject json) {
		post(new Runnable() {
			@Override
			public void run() {
				AnyChatCoreSDKEvent e = mCoreEvent;
				if (e != null) {
					e.OnAnyChatCoreSDKEvent(type, json.toString());
				}
			}
		});
	}

	void objectEvent(final int type, final int id, final int event, final int p1, final int p2) {
		post(new Runnable() {
			@Override
			public void run() {
				AnyChatObjectEvent e = mObjectEvent;
				if (e != null) {
					e.OnAnyChatObjectEvent(type, id, event, p1, p2, 0, 0, "");
				}
			}
		});
	}

	static JSONObject json(Object... pairs) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				o.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static JSONObject parse(String s) {
		try {
			return s == null || s.isEmpty() ? new JSONObject() : new JSONObject(s);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	int myUserId() {
		return mUserId;
	}

	boolean isConnected() {
		return mConnected;
	}

	// ---------------------------------------------------------------- options and log

	public int InitSDK(int osVersion, int flags) {
		// Both arguments are ignored and nothing is set up here, whereas the native SDK
		// initialises its core in this call.
		return 0;
	}

	public static int SetSDKOptionInt(int option, int value) {
		mOptions.put(option, value);
		if (option == 163) {
			getInstance(null).udpCheck(value == 1);
		}
		return 0;
	}

	public static int SetSDKOptionString(int option, String value) {
		if (option == 135) {
			Log(value);
			return 0;
		}
		if (option == 146) {
			return mRecordings.isEmpty() ? -1 : 0;
		}
		if (option == 270) {
			getInstance(null).networkMonitor(parse(value));
		}
		mOptions.put(option, value == null ? "" : value);
		return 0;
	}

	public static int GetSDKOptionInt(int option) {
		Object v = mOptions.get(option);
		if (v instanceof Integer) {
			return (Integer) v;
		}
		try {
			// An option that was never set reads as 0 here, not as the core's own default value
			// that the native SDK would report.
			return v == null ? 0 : Integer.parseInt(v.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String GetSDKOptionString(int option) {
		if (option == 29) {
			return UUID.randomUUID().toString().toUpperCase();
		}
		Object v = mOptions.get(option);
		return v == null ? "" : v.toString();
	}

	public static void Log(String message) {
		android.util.Log.i("AnyChatCore", String.valueOf(message));
	}

	public int CertCheck(int type, int function) {
		// No certificate comes with the stand-in, so every licensed function is refused.
		return ERR_NO_CERT;
	}

	/**
	 * This gives a fixed number, and so do the sub version and build time below, whereas the
	 * native SDK reports the version and build time of the core it has loaded.
	 */
	public int GetSDKMainVersion() {
		return MAIN_VERSION;
	}

	public int GetSDKSubVersion() {
		return SUB_VERSION;
	}

	public String GetSDKBuildTime() {
		return BUILD_TIME;
	}

	// ---------------------------------------------------------------- listeners

	public void SetBaseEvent(AnyChatBaseEvent e) { mBaseEvent = e; }
	public void SetCoreSDKEvent(AnyChatCoreSDKEvent e) { mCoreEvent = e; }
	public void SetDataEncDecEvent(AnyChatDataEncDecEvent e) { mDataEncDecEvent = e; }
	public void SetObjectEvent(AnyChatObjectEvent e) { mObjectEvent = e; }
	public void SetPrivateChatEvent(AnyChatPrivateChatEvent e) { mPrivateChatEvent = e; }
	public void SetRecordSnapShotEvent(AnyChatRecordEvent e) { mRecordEvent = e; }
	public void SetStateChgEvent(AnyChatStateChgEvent e) { mStateChgEvent = e; }
	public void SetTextMessageEvent(AnyChatTextMsgEvent e) { mTextMsgEvent = e; }
	public void SetTransDataEvent(AnyChatTransDataEvent e) { mTransDataEvent = e; }
	public void SetUserInfoEvent(AnyChatUserInfoEvent e) { mUserInfoEvent = e; }
	public void SetVideoCallEvent(AnyChatVideoCallEvent e) { mVideoCallEvent = e; }
	public void SetMediaCallBackEvent(AnyChatStreamCallBack e) { mStreamCallBack = e; }

	public void removeEvent(Object e) {
		if (e == null) {
			return;
		}
		if (e == mBaseEvent) mBaseEvent = null;
		if (e == mCoreEvent) mCoreEvent = null;
		if (e == mDataEncDecEvent) mDataEncDecEvent = null;
		if (e == mObjectEvent) mObjectEvent = null;
		if (e == mPrivateChatEvent) mPrivateChatEvent = null;
		if (e == mRecordEvent) mRecordEvent = null;
		if (e == mStateChgEvent) mStateChgEvent = null;
		if (e == mTextMsgEvent) mTextMsgEvent = null;
		if (e == mTransDataEvent) mTransDataEvent = null;
		if (e == mUserInfoEvent) mUserInfoEvent = null;
		if (e == mVideoCallEvent) mVideoCallEvent = null;
		if (e == mStreamCallBack) mStreamCallBack = null;
	}

	// ---------------------------------------------------------------- session

	public int Connect(String server, int port) {
		// Success here depends only on the arguments looking valid. No host is resolved or
		// reached, so an unreachable server still reports a connection, where the native SDK would
		// report the connect as failed.
		mServer = server;
		mConnected = server != null && !server.trim().isEmpty() && port > 0 && port < 65536;
		final boolean ok = mConnected;
		if (!ok) {
			mOptions.put(237, ERR_NOT_CONNECTED);
		}
		post(new Runnable() {
			@Override
			public void run() {
				AnyChatBaseEvent e = mBaseEvent;
				if (e != null) {
					e.OnAnyChatConnectMessage(ok);
				}
			}
		});
		return ok ? 0 : ERR_NOT_CONNECTED;
	}

	/**
	 * The password is ignored here, whereas the native SDK sends it to the server with the login.
	 */
	public int Login(String userName, String password) {
		return login(userName, -1);
	}

	/**
	 * strUserId, appId, timeStamp, sign and strParam are ignored here, so nothing is checked,
	 * whereas the native SDK sends them to the server with the login.
	 */
	public int LoginEx(String nickName, int userId, String strUserId, String appId, int timeStamp,
			String sign, String strParam) {
		return login(nickName, userId);
	}

	private synchronized int login(String name, int userId) {
		final int err = mConnected ? 0 : ERR_NOT_CONNECTED;
		if (err != 0) {
			return err;
		}
		Integer known = mUserIds.get(name);
		// The id is made up here rather than given by a server. It is the given id if positive,
		// else the id this name got before, else 1001 plus the number of names seen, so 1001 for
		// the first name and 1002 for the next.
		final int uid = userId > 0 ? userId : known != null ? known : 1001 + mUserIds.size();
		mUserIds.put(name, uid);
		mUserNames.put(uid, name);
		mUserId = uid;
		post(new Runnable() {
			@Override
			public void run() {
				AnyChatBaseEvent e = mBaseEvent;
				if (e != null) {
					e.OnAnyChatLoginMessage(uid, err);
				}
			}
		});
		return err;
	}

	/** The session's file transfers end with it. */
	public int Logout() {
		LeaveRoom(-1);
		mTransTasks.clear();
		mUserId = -1;
		mConnected = false;
		return 0;
	}

	public int Release() {
		Logout();
		mBaseEvent = null;
		mCoreEvent = null;
		mDataEncDecEvent = null;
		mObjectEvent = null;
		mPrivateChatEvent = null;
		mRecordEvent = null;
		mStateChgEvent = null;
		mTextMsgEvent = null;
		mTransDataEvent = null;
		mUserInfoEvent = null;
		mVideoCallEvent = null;
		mStreamCallBack = null;
		mFrameSize.clear();
		mAudioHelper.Release();
		return 0;
	}

	public String GetUserName(int userId) {
		String name = mUserNames.get(userId == -1 ? mUserId : userId);
		return name == null ? "" : name;
	}

	public String GetUserIPAddr(int userId) {
		// The own user gets the loopback address here rather than the address the session really
		// uses, and every other user gets an empty string.
		return userId == -1 || userId == mUserId ? InetAddress.getLoopbackAddress().getHostAddress() : "";
	}

	/**
	 * 9 is the bit rate of the user's media in bit/s (what the stand-in moves for it: none), 12 the
	 * network state (0 good, 3 gone).
	 */
	public int QueryUserStateInt(int userId, int infoName) {
		// Every info name but 12 gives 0 here, whereas the native SDK answers many other user
		// states.
		boolean self = userId == -1 || userId == mUserId;
		if (infoName == 12) {
			return self && mConnected ? 0 : 3;
		}
		return 0;
	}

	public String QueryUserStateString(int userId, int infoName) {
		return json("userid", userId == -1 ? mUserId : userId, "bitrate", QueryUserStateInt(userId, 9),
				"networkstatus", QueryUserStateInt(userId, 12), "server", mServer == null ? "" : mServer).toString();
	}

	private void networkMonitor(JSONObject param) {
		mMain.removeCallbacks(mNetworkTick);
		if (param.optInt("enable") == 1) {
			mNetworkGap = Math.max(1, param.optInt("gapseconds", 5)) * 1000L;
			postDelayed(mNetworkTick, mNetworkGap);
		}
	}

	private long mNetworkGap;
	private final Runnable mNetworkTick = new Runnable() {
		@Override
		public void run() {
			coreEvent(18, json("userid", mUserId, "networkstatus", QueryUserStateInt(-1, 12), "bitrate", 0));
			postDelayed(this, mNetworkGap);
		}
	};

	/**
	 * The channel check: 161 is the packet size in bytes, 162 the wanted bit rate; on stop, 166 is
	 * what was sent in that time, 165 what the server got and 164 what came back. The loopback
	 * loses nothing while connected and gets nothing while not.
	 */
	private void udpCheck(boolean start) {
		if (start) {
			mUdpCheckStart = SystemClock.elapsedRealtime();
			return;
		}
		long ms = SystemClock.elapsedRealtime() - mUdpCheckStart;
		int size = Math.max(1, GetSDKOptionInt(161));
		int sent = (int) ((long) GetSDKOptionInt(162) / 8 * ms / 1000 / size);
		mOptions.put(166, sent);
		mOptions.put(165, mConnected ? sent : 0);
		mOptions.put(164, mConnected ? sent : 0);
	}

	// ---------------------------------------------------------------- room

	public int EnterRoom(int roomId, String password) {
		// The password is ignored and any room is entered once logged in, whereas with the native
		// SDK the server decides whether entry is allowed.
		final int err = mUserId == -1 ? ERR_NOT_LOGGED_IN : 0;
		if (err == 0) {
			mRoomId = roomId;
		}
		final int room = roomId;
		post(new Runnable() {
			@Override
			public void run() {
				AnyChatBaseEvent e = mBaseEvent;
				if (e != null) {
					e.OnAnyChatEnterRoomMessage(room, err);
					if (err == 0) {
						e.OnAnyChatOnlineUserMessage(GetOnlineUser().length + 1, room);
					}
				}
			}
		});
		return err;
	}

	public int EnterRoomEx(String roomName, String password) {
		Integer id = mRoomIds.get(roomName);
		if (id == null) {
			id = 1 + mRoomIds.size();
			mRoomIds.put(roomName, id);
		}
		return EnterRoom(id, password);
	}

	public int LeaveRoom(int roomId) {
		mRoomId = -1;
		return 0;
	}

	/** The other users in the room: the stand-in has no other clients. */
	public int[] GetOnlineUser() {
		return new int[0];
	}

	public int SendTextMessage(final int userId, final int secret, final String message) {
		if (mRoomId == -1) {
			return ERR_NOT_LOGGED_IN;
		}
		if (userId == -1 || userId == mUserId) {
			post(new Runnable() {
				@Override
				public void run() {
					AnyChatTextMsgEvent e = mTextMsgEvent;
					if (e != null) {
						e.OnAnyChatTextMessage(mUserId, userId, secret != 0, message);
					}
				}
			});
		}
		return 0;
	}

	// ---------------------------------------------------------------- audio

	public String[] EnumAudioCapture() {
		List<String> names = new ArrayList<>();
		if (mContext != null) {
			AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			for (AudioDeviceInfo d : am.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
				names.add(d.getProductName() + " (" + d.getId() + ")");
			}
		}
		if (names.isEmpty()) {
			names.add("Built-in Microphone");
		}
		return names.toArray(new String[0]);
	}

	public int SelectAudioCapture(String name) {
		mAudioCapture = name;
		return 0;
	}

	public String GetCurAudioCapture() {
		return mAudioCapture;
	}

	public int UserSpeakControl(int userId, int open) {
		return UserSpeakControlEx(userId, open, 0, 0, "");
	}

	public int UserSpeakControlEx(int userId, int open, int streamIndex, int flags, String param) {
		if (mUserId == -1) {
			return ERR_NOT_LOGGED_IN;
		}
		mSpeakState.put(userId == -1 ? mUserId : userId, open);
		return 0;
	}

	public int GetSpeakState(int userId) {
		Integer state = mSpeakState.get(userId == -1 ? mUserId : userId);
		return state == null ? 0 : state;
	}

	// ---------------------------------------------------------------- video

	public String[] EnumVideoCapture() {
		if (mContext == null) {
			return null;
		}
		try {
			CameraManager cm = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
			String[] ids = cm.getCameraIdList();
			if (ids.length == 0) {
				return null;
			}
			String[] names = new String[ids.length];
			for (int i = 0; i < ids.length; i++) {
				Integer facing = cm.getCameraCharacteristics(ids[i]).get(CameraCharacteristics.LENS_FACING);
				names[i] = "Camera " + ids[i] + (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? " (front)" : " (back)");
			}
			return names;
		} catch (Exception e) {
			return null;
		}
	}

	public int SelectVideoCapture(String name) {
		mVideoCapture = name;
		return 0;
	}

	private static String key(int userId, int streamIndex) {
		return userId + ":" + streamIndex;
	}

	private int uid(int userId) {
		return userId == -1 ? mUserId : userId;
	}

	public int UserCameraControl(int userId, int open) {
		return UserCameraControlEx(userId, open, 0, 0, "");
	}

	/**
	 * Opens or closes a camera: the own one (-1) starts or stops capture (through the camera helper
	 * in helper mode, option 95 = 3) and tells event 10; another user's one starts or stops the
	 * frames the stand-in holds for that user reaching the video helper. A stream closed forgets
	 * its frame size, so its next frame reports the size again.
	 */
	public int UserCameraControlEx(int userId, int open, int streamIndex, int flags, String param) {
		mCameraState.put(key(uid(userId), streamIndex), open == 1 ? 2 : 0);
		if (open == 0 && uid(userId) == mUserId) {
			mFrameSize.remove(streamIndex);
		}
		if (userId == -1) {
			int status = 0;
			if (GetSDKOptionInt(95) == 3) {
				if (open == 1 && mContext == null) {
					status = -1;
				} else {
					mCameraHelper.CaptureControl(open == 1);
				}
			} else if (open == 1 && mVideoCapture == null && EnumVideoCapture() == null) {
				status = -1;
			}
			if (open == 1) {
				coreEvent(10, json("status", status, "userid", mUserId, "streamindex", streamIndex));
			}
		}
		return 0;
	}

	public int GetCameraState(int userId) {
		Integer state = mCameraState.get(key(uid(userId), 0));
		return state == null ? 0 : state;
	}

	public int GetUserStreamInfoInt(int userId, int streamIndex, int infoName) {
		Integer v = mStreamInfo.get(key(uid(userId), streamIndex) + ":" + infoName);
		return v == null ? GetSDKOptionInt(infoName) : v;
	}

	public int SetUserStreamInfoInt(int userId, int streamIndex, int infoName, int value) {
		mStreamInfo.put(key(uid(userId), streamIndex) + ":" + infoName, value);
		return 0;
	}

	public int SetUserStreamInfoString(int userId, int streamIndex, int infoName, String value) {
		mStreamInfoString.put(key(uid(userId), streamIndex) + ":" + infoName, value);
		return 0;
	}

	public static int SetInputVideoFormat(int pixFmt, int width, int height, int fps, int flags) {
		return SetInputVideoFormatEx(0, 0, pixFmt, width, height, fps, flags);
	}

	public static int SetInputVideoFormatEx(int streamIndex, int codecId, int pixFmt, int width, int height,
			int fps, int flags) {
		mInputFormat.put(streamIndex, new int[] {pixFmt, width, height});
		return 0;
	}

	public static int InputVideoData(byte[] buf, int len, int timestamp) {
		return InputVideoDataEx(0, buf, len, timestamp, 0);
	}

	/**
	 * Holds the own user's frame of the stream, adds it to a running recording and hands it to the
	 * video helper while the own user's video of that stream is shown.
	 */
	public static int InputVideoDataEx(int streamIndex, byte[] buf, int len, int timestamp, int flags) {
		int[] format = mInputFormat.get(streamIndex);
		if (format == null) {
			return -1;
		}
		byte[] frame = new byte[len];
		System.arraycopy(buf, 0, frame, 0, len);
		mLastFrame.put(streamIndex, frame);
		final AnyChatCoreSDK sdk = getInstance(null);
		Recording rec = mRecordings.get(sdk.mUserId);
		if (rec != null) {
			rec.data.write(frame, 0, len);
		}
		Integer shown = sdk.mCameraState.get(key(sdk.mUserId, streamIndex));
		final int w = format[1];
		final int h = format[2];
		byte[] i420 = format[0] == 8 ? nv21ToI420(frame, w, h) : format[0] == 10 ? rgbaToI420(frame, w, h) : null;
		if (shown != null && shown == 2 && i420 != null) {
			sdk.mVideoHelper.OnVideoFrame(sdk.mUserId, streamIndex, i420, w, h, 0, 0);
			String size = w + "x" + h;
			if (!size.equals(mFrameSize.put(streamIndex, size))) {
				post(new Runnable() {
					@Override
					public void run() {
						AnyChatStateChgEvent e = sdk.mStateChgEvent;
						if (e != null) {
							e.OnAnyChatVideoSizeChgMessage(sdk.mUserId, w, h);
						}
					}
				});
			}
		}
		return 0;
	}

	static byte[] nv21ToI420(byte[] nv21, int w, int h) {
		int frame = w * h;
		if (nv21.length < frame * 3 / 2) {
			return null;
		}
		byte[] out = new byte[frame * 3 / 2];
		System.arraycopy(nv21, 0, out, 0, frame);
		for (int i = 0; i < frame / 4; i++) {
			out[frame + i] = nv21[frame + 2 * i + 1];
			out[frame + frame / 4 + i] = nv21[frame + 2 * i];
		}
		return out;
	}

	static byte[] rgbaToI420(byte[] rgba, int w, int h) {
		int frame = w * h;
		if (rgba.length < frame * 4) {
			return null;
		}
		byte[] out = new byte[frame * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int o = (y * w + x) * 4;
				int r = rgba[o] & 0xFF, g = rgba[o + 1] & 0xFF, b = rgba[o + 2] & 0xFF;
				out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if (y % 2 == 0 && x % 2 == 0) {
					int uv = (y / 2) * (w / 2) + x / 2;
					out[frame + uv] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					out[frame + frame / 4 + uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
				}
			}
		}
		return out;
	}

	/**
	 * 1 request, 2 reply (0 accepts, else refuses), 4 hang up. Only a call to the own user comes
	 * back: a request as event 1, an accepted reply as the start (3) in a new room, a refusal as
	 * the reply with its code, a hang-up as the finish (4). Nobody else is online: a request to
	 * another user is answered at once with the reply 100102 (target user not online).
	 */
	public int VideoCallControl(int event, final int userId, int errorCode, final int flags, int param,
			final String userStr) {
		if (mUserId == -1) {
			return ERR_NOT_LOGGED_IN;
		}
		if (userId != mUserId) {
			if (event != 1) {
				return 0;
			}
			event = 2;
			errorCode = 100102;
		}
		final int type = event == 2 && errorCode == 0 ? 3 : event;
		final int code = errorCode;
		// The room for an accepted call is made up here from the room count and the clock, where
		// the native SDK's server assigns it.
		final int room = type == 3 ? 1 + mRoomIds.size() + (int) (SystemClock.elapsedRealtime() % 100000) : param;
		post(new Runnable() {
			@Override
			public void run() {
				AnyChatVideoCallEvent e = mVideoCallEvent;
				if (e != null) {
					e.OnAnyChatVideoCallEvent(type, userId, code, flags, room, userStr);
				}
			}
		});
		return 0;
	}

	// ---------------------------------------------------------------- record and snapshot

	static class Recording {
		final long start = System.currentTimeMillis();
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
	}

	private static File dirOf(int option, String fallback) {
		String dir = GetSDKOptionString(option);
		File f = new File(dir.isEmpty() ? System.getProperty("java.io.tmpdir") + "/anychat/" + fallback : dir);
		f.mkdirs();
		return f;
	}

	/**
	 * bStart 1 with param 1 takes a snapshot; bStart 1 starts and 0 stops a recording. Flags with
	 * 4 (server or stream mode) also get the server's status notice (event 13).
	 */
	public int StreamRecordCtrlEx(final int userId, int bStart, final int flags, final int param, final String userStr) {
		final int uid = uid(userId);
		final JSONObject user = parse(userStr);
		if (param == 1 && bStart == 1) {
			// The .jpg file receives the own user's last raw input frame of that stream as it came
			// in, or no bytes for another user. It is not an encoded picture as the native SDK
			// writes.
			File file = new File(dirOf(13, "snapshot"), user.optString("filename", uid + "_" + System.currentTimeMillis()) + ".jpg");
			final int err = write(file, frameOf(uid, user.optInt("streamindex", 0)));
			final String path = file.getAbsolutePath();
			post(new Runnable() {
				@Override
				public void run() {
					AnyChatRecordEvent e = mRecordEvent;
					if (e != null) {
						e.OnAnyChatSnapShotEvent(uid, err, path, flags, param, userStr);
					}
				}
			});
			return 0;
		}
		if (bStart == 1) {
			mRecordings.put(uid, new Recording());
			coreEvent(4, json("statuscode", 1, "userid", uid));
			coreEvent(4, json("statuscode", 2, "userid", uid));
			if ((flags & 4) != 0) {
				coreEvent(13, json("errorcode", 0, "userid", uid, "recordflags", flags));
			}
			return 0;
		}
		final Recording rec = mRecordings.remove(uid);
		if (rec == null) {
			return ERR_NO_TASK;
		}
		String[] ext = {".mp4", ".wmv", ".flv", ".mp3"};
		int type = Math.max(0, Math.min(3, GetSDKOptionInt(140)));
		// The file receives the raw frames collected since the start, whatever extension option
		// 140 picks, rather than an encoded media file of that format as the native SDK writes.
		File file = new File(dirOf(12, "record"), user.optString("filename", uid + "_" + rec.start) + ext[type]);
		final int err = write(file, rec.data.toByteArray());
		try {
			if ((flags & 262144) != 0) {
				user.put("filemd5", digest("MD5", file));
			}
			if ((flags & 8388608) != 0) {
				user.put("filesm3", digest("SHA-256", file));
			}
		} catch (Exception e) {
			Log("record digest failed: " + e);
		}
		final String path = file.getAbsolutePath();
		final int elapse = (int) ((System.currentTimeMillis() - rec.start) / 1000);
		final String outStr = user.toString();
		post(new Runnable() {
			@Override
			public void run() {
				AnyChatRecordEvent e = mRecordEvent;
				if (e != null) {
					e.OnAnyChatRecordEvent(uid, err, path, elapse, flags, 0, outStr);
				}
			}
		});
		return 0;
	}

	private byte[] frameOf(int userId, int streamIndex) {
		byte[] frame = userId == mUserId ? mLastFrame.get(streamIndex) : null;
		return frame == null ? new byte[0] : frame;
	}

	private static int write(File file, byte[] data) {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return 0;
		} catch (IOException e) {
			Log("write " + file + " failed: " + e);
			return ERR_FILE;
		}
	}

	private static String digest(String algorithm, File file) throws Exception {
		byte[] d = MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file.toPath()));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- SDKControl

	public String SDKControl(int code, String param) {
		JSONObject in = parse(param);
		try {
			switch (code) {
				case 5:
					return segment(in).toString();
				case 21:
					return pluginControl(in).toString();
				case 71:
					return json("errorcode", mRecordings.isEmpty() ? ERR_NO_TASK : 0).toString();
				case 88:
					return upload(in).toString();
				case 90:
					mDownloadDir = in.optString("savepath");
					return json("errorcode", 0).toString();
				case 91:
					return downloadControl(in).toString();
				case 92:
					return downloadInfo(in).toString();
				case 98:
					return json("errorcode", mRecordings.containsKey(uid(in.optInt("userid", -1))) ? 0 : ERR_NO_TASK).toString();
				case 100:
					return business(in);
				case 102:
					return robot(in).toString();
				case 104:
					return detachableService(in).toString();
				// Any other control code is answered with success and does nothing here, whereas
				// the native SDK acts on many more codes.
				default:
					return json("errorcode", 0).toString();
			}
		} catch (JSONException e) {
			return json("errorcode", -1).toString();
		}
	}

	private JSONObject segment(JSONObject in) throws JSONException {
		String guid = in.optString("taskguid");
		int uid = uid(in.optInt("userid", -1));
		if ("1".equals(in.optString("start"))) {
			mSegments.put(guid, new Recording());
			return json("errorcode", 0, "taskguid", guid);
		}
		Recording rec = mSegments.remove(guid);
		if (rec == null) {
			return json("errorcode", ERR_NO_TASK, "taskguid", guid);
		}
		JSONObject user = parse(in.optString("userstr"));
		File file = new File(dirOf(12, "record"), user.optString("filename", guid) + ".mp4");
		// The segment file holds only the own user's last raw frame of stream 0, not the media
		// between start and stop.
		return json("errorcode", write(file, frameOf(uid, 0)), "taskguid", guid, "filepath", file.getAbsolutePath());
	}

	private final Map<String, String> mPluginOptions = new HashMap<>();

	/**
	 * The audio tool plug-in: "setoption" keeps name=value pairs, "getoption" reads one back; while
	 * the noise monitor is enabled its volume reads as the level measured, 0 with no audio captured.
	 */
	private JSONObject pluginControl(JSONObject in) throws JSONException {
		String command = in.optString("command");
		String key = in.optString("pluginname") + "/" + in.optString("pipename") + "/";
		if ("setoption".equals(command)) {
			String pair = in.has("strparam") ? in.optString("strparam") : in.optString("optionname");
			int eq = pair.indexOf('=');
			if (eq < 0) {
				return json("errorcode", -1);
			}
			mPluginOptions.put(key + pair.substring(0, eq), pair.substring(eq + 1));
			return json("errorcode", 0);
		}
		String name = in.optString("optionname");
		String value = mPluginOptions.get(key + name);
		if ("noisevolume".equals(name) && "1".equals(mPluginOptions.get(key + "enable"))) {
			value = "0";
		}
		return json("errorcode", value == null ? -1 : 0, "optionname", name, "value", value == null ? "" : value);
	}

	/** A business request: the reply carries the request's requestId and its payload as data. */
	private String business(JSONObject in) throws JSONException {
		JSONObject request = parse(in.optString("strparam"));
		JSONObject reply = json("requestId", request.optString("requestId"), "errorcode", 0, "data", request);
		if (in.optInt("sync") == 1) {
			return reply.toString();
		}
		coreEvent(100, reply);
		return json("errorcode", 0).toString();
	}

	/**
	 * Detachable services: cmd 1 connects one (event 104, eventtype 2 status 3), cmd 2 disconnects
	 * it (status 1), cmd 4 sends it data, answered with the data's requestId and the data.
	 */
	private JSONObject detachableService(JSONObject in) throws JSONException {
		String id = in.optString("serverobject");
		int cmd = in.optInt("cmd");
		if (cmd == 1) {
			mServices.put(id, in.optLong("svrflags"));
			coreEvent(104, json("eventtype", 2, "status", 3, "errorcode", 0, "serverobject", id));
		} else if (cmd == 2) {
			if (mServices.remove(id) != null) {
				coreEvent(104, json("eventtype", 2, "status", 1, "errorcode", 0, "serverobject", id));
			}
		} else if (cmd == 4) {
			if (!mServices.containsKey(id)) {
				return json("errorcode", ERR_NO_TASK);
			}
			JSONObject data = parse(in.optString("databuf"));
			coreEvent(104, json("eventtype", 3, "errorcode", 0, "serverobject", id,
					"requestId", data.optString("requestId"), "data", data));
		}
		return json("errorcode", 0);
	}

	// ---------------------------------------------------------------- AI robots

	/**
	 * cmd 1 creates a robot, 2 destroys it, 4 runs an order: status 1, 2 with the result and 3
	 * follow a start (start 1 with no control code, or 0 to start a play, 101 a virtual human);
	 * the result is what the order gave; a virtual human's (aitype 10) statuses all carry its
	 * requestid. Pause, resume, seek and the like get no events.
	 */
	private JSONObject robot(JSONObject in) throws JSONException {
		final String robotId = in.optString("robotid");
		int cmd = in.optInt("cmd");
		if (cmd == 1) {
			int robotUser = -(100 + mRobots.size());
			mRobots.put(robotId, robotUser);
			coreEvent(102, json("aievent", 1, "robotid", robotId, "errorcode", mUserId == -1 ? ERR_NOT_LOGGED_IN : 0,
					"userid", robotUser));
			return json("errorcode", 0);
		}
		if (cmd == 2) {
			mRobots.remove(robotId);
			return json("errorcode", 0);
		}
		if (cmd != 4) {
			return json("errorcode", -1);
		}
		if (mUserId == -1) {
			// Without a session the order never reaches the server, and nothing answers.
			return json("errorcode", ERR_NOT_LOGGED_IN);
		}
		String taskId = in.optString("taskid");
		int aiType = in.optInt("aitype");
		boolean v3 = "v3".equals(in.optString("version"));
		if (!mRobots.containsKey(robotId)) {
			coreEvent(102, json("aievent", 4, "robotid", robotId, "taskid", taskId, "aitype", aiType,
					"status", 3, "errorcode", ERR_ROBOT_OFFLINE));
			return json("errorcode", ERR_ROBOT_OFFLINE);
		}
		JSONObject request = in.optJSONObject("request");
		int ctrl = in.has("ctrlcode") ? in.optInt("ctrlcode") : request != null && aiType != 10 ? request.optInt("ctrlcode") : 0;
		if (in.optInt("start") != 1 || (ctrl != 0 && ctrl != 101)) {
			return json("errorcode", 0);
		}
		JSONObject result = new JSONObject(request != null ? request.toString() : in.toString());
		result.remove("cmd");
		result.remove("robotid");
		for (int status = 1; status <= 3; status++) {
			JSONObject ev = json("aievent", 4, "robotid", robotId, "taskid", taskId, "aitype", aiType,
					"status", status, "errorcode", 0);
			if (v3) {
				ev.put("version", "v3");
			}
			if (status == 2) {
				ev.put("result", result.toString());
			} else if (aiType == 10) {
				ev.put("result", json("requestid", result.optString("requestid")).toString());
			}
			coreEvent(102, ev);
		}
		return json("errorcode", 0);
	}

	// ---------------------------------------------------------------- transfers

	/** A file on its way: progress follows the clock at the task's bit rate. */
	class TransTask {
		String guid;
		int taskId;
		int userId;
		File source;
		File target;
		long length;
		int bitrate;
		long started = SystemClock.elapsedRealtime();
		long pausedAt = -1;
		boolean reported;
		boolean delivered;
		String userStr;

		int progress() {
			long now = pausedAt >= 0 ? pausedAt : SystemClock.elapsedRealtime();
			if (length <= 0) {
				return 100;
			}
			long bytes = (long) bitrate / 8 * (now - started) / 1000;
			return (int) Math.min(100, bytes * 100 / length);
		}

		/** 1 waiting (a paused task waits too), 2 transferring, 3 done, the file delivered. */
		int status() {
			if (pausedAt >= 0) {
				return 1;
			}
			if (progress() < 100) {
				return 2;
			}
			deliver();
			return 3;
		}

		/** The file reaches its folder once it is through, before anyone is told it is done. */
		void deliver() {
			if (delivered || target == null) {
				return;
			}
			delivered = true;
			try {
				Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				Log("transfer delivery failed: " + e);
			}
		}

		void pause() {
			if (pausedAt < 0) {
				pausedAt = SystemClock.elapsedRealtime();
			}
		}

		void resume() {
			if (pausedAt >= 0) {
				started += SystemClock.elapsedRealtime() - pausedAt;
				pausedAt = -1;
				watch();
			}
		}

		/** Once the whole file is through, the receiving side is told with event 12. */
		void watch() {
			post(new Runnable() {
				@Override
				public void run() {
					if (reported || !mTransTasks.containsKey(guid) || pausedAt >= 0) {
						return;
					}
					if (progress() < 100) {
						postDelayed(this, 100);
						return;
					}
					reported = true;
					deliver();
					if (target != null) {
						try {
							coreEvent(12, json("errorcode", 0, "userid", userId == 0 ? 0 : mUserId,
									"pathname", target.getAbsolutePath(), "length", length, "filename", source.getName(),
									"taskid", taskId, "taskguid", guid, "userstr", userStr == null ? "" : userStr));
						} catch (IllegalArgumentException e) {
							Log("transfer report failed: " + e);
						}
					}
				}
			});
		}
	}

	/**
	 * Starts a transfer of a local file to a user (0 is the server, -1 everyone in the room). The
	 * server keeps uploads in its upload folder (system property anychat.stub.uploaddir); a file
	 * to the own user lands in the save folder (option 14) when it is through; other users are not
	 * there.
	 */
	private int startTransfer(String guid, int userId, String path, String userStr) {
		File source = path == null ? null : new File(path);
		if (source == null || !source.isFile()) {
			return ERR_FILE;
		}
		if (mUserId == -1) {
			return ERR_NOT_LOGGED_IN;
		}
		TransTask task = new TransTask();
		task.guid = guid;
		task.taskId = mNextTaskId++;
		task.userId = userId;
		task.source = source;
		task.length = source.length();
		task.userStr = userStr;
		int cap = GetSDKOptionInt(46);
		task.bitrate = cap > 0 ? cap : DEFAULT_BITRATE;
		File dir = null;
		if (userId == 0) {
			String up = System.getProperty("anychat.stub.uploaddir");
			dir = up != null ? new File(up) : new File(System.getProperty("java.io.tmpdir"), "anychat/upload");
		} else if (userId == mUserId) {
			dir = dirOf(14, "received");
		}
		if (dir != null) {
			dir.mkdirs();
			task.target = new File(dir, source.getName());
		}
		mTransTasks.put(guid, task);
		task.watch();
		return 0;
	}

	public int TransFile(int userId, String path, int wParam, int lParam, int flags, AnyChatOutParam outTaskId) {
		String guid = GetSDKOptionString(29);
		int ret = startTransfer(guid, userId, path, "");
		if (ret == 0) {
			outTaskId.SetIntValue(mTransTasks.get(guid).taskId);
		}
		return ret;
	}

	/**
	 * To everyone (-1) each other user in the room gets a sub-task, listed in option 235; the
	 * stand-in's room holds nobody else.
	 */
	public int TransFileEx(String guid, int userId, String path, int flags, String userStr) {
		if (userId == -1) {
			JSONArray list = new JSONArray();
			for (int other : GetOnlineUser()) {
				String sub = GetSDKOptionString(29);
				try {
					list.put(json("errorcode", startTransfer(sub, other, path, userStr), "taskguid", sub, "userid", other));
				} catch (IllegalArgumentException e) {
					Log("mass transfer list failed: " + e);
				}
			}
			mOptions.put(235, json("tasklist", list).toString());
		}
		return startTransfer(guid, userId, path, userStr);
	}

	private TransTask taskById(int taskId) {
		for (TransTask t : mTransTasks.values()) {
			if (t.taskId == taskId) {
				return t;
			}
		}
		return null;
	}

	public int CancelTransTask(int userId, int taskId) {
		TransTask t = taskById(taskId);
		return t != null && mTransTasks.remove(t.guid) != null ? 0 : ERR_NO_TASK;
	}

	public int CancelTransTaskEx(String guid, int flags, int errorCode) {
		return mTransTasks.remove(guid) != null ? 0 : ERR_NO_TASK;
	}

	/** 1 progress, 2 bit rate, 3 status. */
	public int QueryTransTaskInfo(int userId, int taskId, int infoName, AnyChatOutParam out) {
		TransTask t = taskById(taskId);
		if (t == null) {
			return ERR_NO_TASK;
		}
		out.SetIntValue(infoName == 1 ? t.progress() : infoName == 2 ? (t.status() == 2 ? t.bitrate : 0) : t.status());
		return 0;
	}

	/** 6 the status JSON, 7 pauses, 8 resumes. */
	public int QueryTransTaskInfoEx(String guid, int infoName, AnyChatOutParam out) {
		TransTask t = mTransTasks.get(guid);
		if (t == null) {
			return ERR_NO_TASK;
		}
		if (infoName == 7) {
			t.pause();
		} else if (infoName == 8) {
			t.resume();
		} else {
			out.SetStrValue(json("status", t.status(), "bitrate", t.status() == 2 ? t.bitrate : 0,
					"progress", t.progress()).toString());
		}
		return 0;
	}

	private JSONObject upload(JSONObject in) throws JSONException {
		String guid = GetSDKOptionString(29);
		int ret = startTransfer(guid, 0, in.optString("pathname"), in.optString("strparam"));
		return ret == 0 ? json("errorcode", 0, "taskguid", guid) : json("errorcode", ret);
	}

	public int TransBuffer(final int userId, final byte[] buf, final int len) {
		return transBuffer(userId, buf, len, false, 0);
	}

	public int TransBufferEx(int userId, byte[] buf, int len, int wParam, int lParam, int flags, AnyChatOutParam out) {
		int taskId = mNextTaskId++;
		if (out != null) {
			out.SetIntValue(taskId);
		}
		return transBuffer(userId, buf, len, true, taskId);
	}

	private int transBuffer(final int userId, byte[] buf, final int len, final boolean ex, final int taskId) {
		if (mUserId == -1) {
			return ERR_NOT_LOGGED_IN;
		}
		if (userId == mUserId) {
			final byte[] copy = new byte[len];
			System.arraycopy(buf, 0, copy, 0, len);
			post(new Runnable() {
				@Override
				public void run() {
					AnyChatTransDataEvent e = mTransDataEvent;
					if (e == null) {
						return;
					}
					if (ex) {
						e.OnAnyChatTransBufferEx(mUserId, copy, len, 0, 0, taskId);
					} else {
						e.OnAnyChatTransBuffer(mUserId, copy, len);
					}
				}
			});
		}
		return 0;
	}

	// ---------------------------------------------------------------- downloads

	/** A package fetched from its URL (a file: URL or a server on this machine) into the save folder. */
	static class Download {
		File file;
		int errorcode;
		int progress;
		long length;
		JSONObject details = new JSONObject();
	}

	private JSONObject downloadControl(JSONObject in) throws JSONException {
		String fileId = in.optString("fileid");
		int ctrl = in.optInt("ctrlcode");
		if (ctrl == 1) {
			final Download d = new Download();
			mDownloads.put(fileId, d);
			String url = in.optString("fileurl");
			String name = url.substring(url.lastIndexOf('/') + 1);
			File dir = new File(mDownloadDir == null || mDownloadDir.isEmpty()
					? System.getProperty("java.io.tmpdir") + "/anychat/download" : mDownloadDir, fileId);
			dir.mkdirs();
			d.file = new File(dir, name.isEmpty() ? fileId : name);
			try (InputStream is = new URL(url).openStream()) {
				Files.copy(is, d.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				d.length = d.file.length();
				String md5 = in.optString("filemd5");
				if (!md5.isEmpty() && !md5.equalsIgnoreCase(digest("MD5", d.file))) {
					d.errorcode = ERR_FILE;
				} else {
					if (d.file.getName().endsWith(".zip")) {
						d.details = unzip(d.file, dir);
					}
					d.progress = 100;
				}
			} catch (Exception e) {
				Log("download " + url + " failed: " + e);
				d.errorcode = ERR_FILE;
			}
			return json("errorcode", d.errorcode);
		}
		Download d = mDownloads.remove(fileId);
		if (d == null) {
			return json("errorcode", ERR_NO_TASK);
		}
		if (ctrl == 4 && d.file != null) {
			deleteTree(d.file.getParentFile());
		}
		return json("errorcode", 0);
	}

	/**
	 * Unpacks a package into its folder; the package's "details.json" gives the details, with the
	 * addresses relative to that folder.
	 */
	private static JSONObject unzip(File zip, File dir) throws Exception {
		try (ZipInputStream zin = new ZipInputStream(new java.io.FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(dir, entry.getName()).getCanonicalFile();
				if (!out.getPath().startsWith(dir.getCanonicalPath())) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					Files.copy(zin, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		File detailsFile = new File(dir, "details.json");
		return detailsFile.isFile() ? new JSONObject(new String(Files.readAllBytes(detailsFile.toPath()), "UTF-8"))
				: new JSONObject();
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	private JSONObject downloadInfo(JSONObject in) throws JSONException {
		String fileId = in.optString("fileid");
		Download d = mDownloads.get(fileId);
		if (d == null) {
			return json("errorcode", ERR_NO_TASK, "fileid", fileId);
		}
		if (in.optInt("infocode") == 2) {
			// An unpacked package is named by its folder, which its details' addresses follow.
			String path = d.file.getName().endsWith(".zip") ? d.file.getParent() + File.separator : d.file.getAbsolutePath();
			return json("errorcode", d.errorcode, "fileid", fileId, "filepath", path, "details", d.details);
		}
		return json("errorcode", d.errorcode, "fileid", fileId, "progress", d.progress,
				"bitRate", 0, "status", d.errorcode != 0 ? 4 : d.progress == 100 ? 3 : 2, "filelength", d.length);
	}

	// ---------------------------------------------------------------- media play

	/** A play task: its play time follows the clock while playing and ends at the media's length. */
	class PlayTask {
		String guid;
		long length;
		long position;
		long playingSince = -1;
		int status = 0;

		long time() {
			long t = position + (playingSince >= 0 ? SystemClock.elapsedRealtime() - playingSince : 0);
			return Math.min(t, length);
		}

		void setStatus(int newStatus, int playEvent) {
			status = newStatus;
			coreEvent(30, json("playevent", String.valueOf(playEvent), "taskguid", guid));
		}

		void checkEnd() {
			if (status == 1 && time() >= length) {
				position = length;
				playingSince = -1;
				setStatus(3, 4);
			}
		}
	}

	public int StreamPlayInit(String guid, String path, int flags, String param) {
		File file = new File(path == null ? "" : path);
		if (!file.isFile()) {
			return ERR_FILE;
		}
		PlayTask task = new PlayTask();
		task.guid = guid;
		task.length = mediaLength(file);
		mPlayTasks.put(guid, task);
		return 0;
	}

	/** The length in ms: read from a WAV header, else from the platform's metadata, else 0. */
	private static long mediaLength(File file) {
		try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "r")) {
			byte[] head = new byte[44];
			if (raf.read(head) == 44 && new String(head, 0, 4, "US-ASCII").equals("RIFF")) {
				long byteRate = (head[28] & 0xFF) | (head[29] & 0xFF) << 8 | (head[30] & 0xFF) << 16 | (long) (head[31] & 0xFF) << 24;
				return byteRate == 0 ? 0 : (file.length() - 44) * 1000 / byteRate;
			}
		} catch (IOException e) {
			return 0;
		}
		try {
			android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
			r.setDataSource(file.getAbsolutePath());
			String d = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
			r.release();
			return d == null ? 0 : Long.parseLong(d);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 1 play, 2 pause, 3 stop, 4 seek to param seconds. */
	public int StreamPlayControl(String guid, int ctrl, int param, int flags, String str) {
		final PlayTask t = mPlayTasks.get(guid);
		if (t == null) {
			return ERR_NO_TASK;
		}
		long now = SystemClock.elapsedRealtime();
		switch (ctrl) {
			case 1:
				if (t.status != 1) {
					if (t.position >= t.length) {
						t.position = 0;
					}
					t.playingSince = now;
					t.setStatus(1, 1);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							t.checkEnd();
						}
					}, t.length - t.position);
				}
				break;
			case 2:
				t.position = t.time();
				t.playingSince = -1;
				t.setStatus(2, 2);
				break;
			case 3:
				t.position = 0;
				t.playingSince = -1;
				t.setStatus(3, 3);
				break;
			case 4:
				t.position = Math.max(0, Math.min(t.length, param * 1000L));
				if (t.playingSince >= 0) {
					t.playingSince = now;
				}
				break;
			default:
				return -1;
		}
		return 0;
	}

	public String StreamPlayGetInfo(String guid, int infoName) {
		PlayTask t = mPlayTasks.get(guid);
		if (t == null) {
			return json("errorcode", ERR_NO_TASK).toString();
		}
		t.checkEnd();
		return json("playstatus", t.status, "playtime", t.time(), "length", t.length, "taskguid", guid).toString();
	}

	public int StreamPlayDestroy(String guid, int flags) {
		return mPlayTasks.remove(guid) != null ? 0 : ERR_NO_TASK;
	}

	// ---------------------------------------------------------------- business objects

	public static int ObjectControl(int type, int id, int ctrl, int p1, int p2, int p3, int p4, String str) {
		// p2, p3 and p4 are dropped here, whereas the native SDK hands every argument of the
		// control to its core.
		return getInstance(null).mObjects.control(type, id, ctrl, p1, str);
	}

	public static int ObjectGetIntValue(int type, int id, int info) {
		return getInstance(null).mObjects.getInt(type, id, info);
	}

	public static String ObjectGetStringValue(int type, int id, int info) {
		return getInstance(null).mObjects.getString(type, id, info);
	}

	public static int ObjectSetIntValue(int type, int id, int info, int value) {
		return getInstance(null).mObjects.set(type, id, info, value);
	}

	public static int ObjectSetStringValue(int type, int id, int info, String value) {
		return getInstance(null).mObjects.set(type, id, info, value);
	}

	public static int[] ObjectGetIdList(int type) {
		return getInstance(null).mObjects.idList(type);
	}
}
