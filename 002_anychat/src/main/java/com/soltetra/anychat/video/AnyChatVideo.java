/*
 * Wraps the AnyChat core SDK as a lazily created singleton for video work: writing and reading
 * transmission options, listing cameras, binding remote users' streams to views it creates, and
 * sending call-control requests. Call initSensor first, because it stores the Context that
 * getCameras and every view-creating method use. Each getRemote method clears the given container,
 * adds a full-size SurfaceView or AnyChatGLSurfaceView, binds it through mVideoHelper, opens the
 * user's camera and returns the binding index. The matching cancel method takes that index back,
 * given the same BindMode. Call events arrive through OnAnyChatVideoCallEvent, which turns them
 * into JSON objects for every listener in mVideoCallEventBox.
 */
package com.soltetra.anychat.video;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatGLSurfaceView;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 音视频通话相关的操作类
 */
public class AnyChatVideo
{
	/**
	 * 绘制对象类型
	 */
	public enum BindMode {
		/**
		 * 平台默认的绘制方式
		 */
		DefRender(0),
		/**
		 * 按用户及视频流索引绑定的绘制方式
		 */
		MapRender(1);

		/**
		 * Numeric code of the mode; the methods in this file compare the enum constant itself and
		 * never read this field.
		 */
		public int type;

		BindMode(int type)
		{
			this.type = type;
		}
	}

	/**
	 * Set only by initSensor; getCameras and every view-building method pass it on, so before
	 * initSensor succeeds they pass null.
	 */
	private Context mContext;

	/**
	 * Taken once in the private constructor from AnyChatCoreSDK.getInstance(null); sensor, video
	 * helper, camera and call-control calls go through it, while option reads and writes use
	 * static methods of the same class.
	 */
	private AnyChatCoreSDK mAnyChatCoreSDK;

	private AnyChatVideo()
	{
		this.mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
	}

	/**
	 * Declared volatile so that a thread which sees a non-null reference in the unsynchronized
	 * first check also sees a fully constructed object.
	 */
	private static volatile AnyChatVideo mInstance = null;

	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test under the class lock stops two threads that both saw null from each building an
	 * instance.
	 */
	public static AnyChatVideo getInstance()
	{
		if (null == mInstance)
		{
			synchronized (AnyChatVideo.class)
			{
				if (mInstance == null)
				{
					mInstance = new AnyChatVideo();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 初始化传感器<br>
	 * 
	 * 可由用户自行在任意位置调用，使SDK加载和用户需求时机一致<br>
	 * 同时保存Context，供后续创建视频画布和获取摄像头使用
	 * 
	 * @param context
	 *            Context
	 */
	public void initSensor(Context context)
	{
		// A null context is logged and ignored, leaving any previously saved Context and sensor
		// state as they were.
		if (null == context)
		{
			AnyChatJournal.error("context = " + context);
			return;
		}
		this.mContext = context;
		if (null != context)
		{
			// The sensor helper gets the application context, while mContext keeps the caller's
			// own Context for the views built later.
			this.mAnyChatCoreSDK.mSensorHelper.InitSensor(context.getApplicationContext());
		}

	}

	/**
	 * 配置音视频传输参数信息，可参考 {@link AnyChatVideoOpt}<br>
	 * 值为-1的参数不做设置；任一参数设置失败后，后续参数不再设置
	 * 
	 * @see AnyChatVideoOpt
	 * 
	 * @param opt
	 *            音视频传输参数信息
	 * @return int （0 为设置成功，其他为错误码）
	 * 
	 */
	public int setVideoOpt(AnyChatVideoOpt opt)
	{
		//由于所有sdkOption都是Integer类型，所以这里简化了sdkOption的type判断
		int errorCode = 0;

		// Each later step runs only while errorCode is still 0, so the first failing option stops
		// all the rest and its code is returned. For example, with bitRate -1, quality succeeding
		// and gop failing with code e, the fps through mode steps are skipped and e is returned.
		if (opt.bitRate != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(30, opt.bitRate);
			AnyChatCoreSDK.Log("setVideoBitRate:"+opt.bitRate+" errorCode:"+errorCode);
		}

		if (errorCode == 0)
		{
			// Quality has no -1 check, so every call whose bitRate step succeeded or was skipped
			// writes it, whatever its value.
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(31, opt.quality.quality);
			AnyChatCoreSDK.Log("setVideoQuality:"+opt.quality.quality+" errorCode:"+errorCode);
		}
		if (errorCode == 0 && opt.gop != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(32, opt.gop);
			AnyChatCoreSDK.SetSDKOptionString(135, "setVideoGop:"+opt.gop+" errorCode:"+errorCode);
		}
		if (errorCode == 0 && opt.fps != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(33, opt.fps);
			AnyChatCoreSDK.Log("setVideoFps:"+opt.fps+" errorCode:"+errorCode);
		}

		if (errorCode == 0 && opt.width != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(38, opt.width);
			AnyChatCoreSDK.Log("setVideoWidth:"+opt.width+" errorCode:"+errorCode);
		}
		if (errorCode == 0 && opt.height != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(39, opt.height);
			AnyChatCoreSDK.Log("setVideoHeight:"+opt.height+" errorCode:"+errorCode);
		}

		if (errorCode == 0 && opt.preset != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(34, opt.preset);
		}
		
		if (errorCode == 0 && opt.P2P != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(40, opt.P2P);
		}

		if (errorCode == 0 && opt.overlay != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(92, opt.overlay);
		}

		if (errorCode == 0 && opt.rotateMode != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(94, opt.rotateMode);
		}

		if (errorCode == 0 && opt.colorDeviation != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(96, opt.colorDeviation);
		}

		if (errorCode == 0 && opt.GPURender != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(84, opt.GPURender);
		}

		if (errorCode == 0 && opt.autoRotation != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(98, opt.autoRotation);
		}

		if (errorCode == 0 && opt.HWCodec != -1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(18, opt.HWCodec);
		}
		
		// Option 35 is written only when the requested mode's videoMode is 1, and then with the
		// BRAC_VIDEO_MODE_LOCAL constant's value; any other mode leaves option 35 untouched.
		if (errorCode == 0 && opt.mode.videoMode == 1)
		{
			errorCode = AnyChatCoreSDK.SetSDKOptionInt(35,
					AnyChatVideoOpt.AnyChatVideoMode.BRAC_VIDEO_MODE_LOCAL.videoMode);
		}

		// A result of 0 means every attempted write succeeded; fields skipped because they are -1
		// do not count as failures.
		return errorCode;

	}

	/**
	 * 获取当前音视频配置参数信息<br>
	 * 模式值不从SDK读取，保持AnyChatVideoOpt的默认值
	 * 
	 * @see AnyChatVideoOpt
	 * 
	 * @return AnyChatVideoOpt 音视频传输参数信息
	 */
	public AnyChatVideoOpt getVideoOpt()
	{
		// Starts from a default object, so the mode keeps its default value while every other
		// field is overwritten with the value read from the SDK.
		AnyChatVideoOpt opt = new AnyChatVideoOpt();

		opt.bitRate = AnyChatCoreSDK.GetSDKOptionInt(30);
		opt.quality.quality = AnyChatCoreSDK.GetSDKOptionInt(31);
		opt.fps = AnyChatCoreSDK.GetSDKOptionInt(33);
		opt.gop = AnyChatCoreSDK.GetSDKOptionInt(32);
		opt.width = AnyChatCoreSDK.GetSDKOptionInt(38);
		opt.height = AnyChatCoreSDK.GetSDKOptionInt(39);
		opt.preset = AnyChatCoreSDK.GetSDKOptionInt(34);
		opt.P2P = AnyChatCoreSDK.GetSDKOptionInt(40);

		opt.overlay = AnyChatCoreSDK.GetSDKOptionInt(92);
		opt.rotateMode = AnyChatCoreSDK.GetSDKOptionInt(94);
		opt.colorDeviation = AnyChatCoreSDK.GetSDKOptionInt(96);
		opt.GPURender = AnyChatCoreSDK.GetSDKOptionInt(84);
		opt.autoRotation = AnyChatCoreSDK.GetSDKOptionInt(98);
		opt.HWCodec = AnyChatCoreSDK.GetSDKOptionInt(18);
		return opt;
	}

	/**
	 * Listener set shared by register, unregister and OnAnyChatVideoCallEvent. Because it is a
	 * copy-on-write set, adding a listener that is already present has no effect. The dispatch
	 * loop iterates over a snapshot, so a listener can unregister itself during a callback without
	 * disturbing the loop.
	 */
	private CopyOnWriteArraySet<AnyChatVideoCallEvent> mVideoCallEventBox = new CopyOnWriteArraySet<AnyChatVideoCallEvent>();

	/**
	 * 注册视频会话回调事件
	 * 
	 * @param videoCallEvent
	 *            视频会话回调对象
	 */
	public void registerVideoCallEvent(AnyChatVideoCallEvent videoCallEvent)
	{
		// Null is logged and rejected, so the dispatch loop never receives a null listener.
		if (null == videoCallEvent)
		{
			AnyChatJournal.error("videoCallEvent = " + videoCallEvent);
			return;
		}
		this.mVideoCallEventBox.add(videoCallEvent);
	}

	/**
	 * 解绑视频会话回调事件
	 * 
	 * @param videoCallEvent
	 *            视频会话回调对象
	 */
	public void unregisterVideoCallEvent(AnyChatVideoCallEvent videoCallEvent)
	{
		if (null == videoCallEvent)
		{
			AnyChatJournal.error("videoCallEvent = " + videoCallEvent);
			return;
		}
		// Removing a listener that was never registered leaves the set unchanged.
		this.mVideoCallEventBox.remove(videoCallEvent);
	}

	/**
	 * 获取可采集摄像头信息 <br>
	 * 
	 * @return List 所有采集设备
	 * 
	 */
	public List<AnyChatCamera> getCameras()
	{
		List<AnyChatCamera> cameras = new ArrayList<AnyChatCamera>();
		// A null result falls back to a single camera named defaultCamera, while an empty array
		// yields an empty list.
		String[] videoCaptures = this.mAnyChatCoreSDK.EnumVideoCapture();
		if (null != videoCaptures)
		{
			for (String videoCapture : videoCaptures)
			{
				AnyChatCamera camera = new AnyChatCamera(videoCapture, this.mContext);
				cameras.add(camera);
			}
		} else
		{
			AnyChatCamera camera = new AnyChatCamera("defaultCamera", this.mContext);
			cameras.add(camera);
		}
		return cameras;
	}

	/**
	 * 获取指定用户的视频流，以便远程视频画面画面显示(默认绘制模式)<br>
	 * ！！！注意：如果用户没有视频，那么就需要在实际应用中，关闭画布界面！！！
	 * 
	 * @param dwUserId
	 *            远程视频用户的用户id
	 * @param mSurfaceParent
	 *            播放远程视频的画布容器
	 * @param isMirror
	 *            是否置顶显示
	 * @return int 返回视频流的索引
	 */
	public int getRemoteVideoStream(int dwUserId, ViewGroup mSurfaceParent, boolean isMirror)
	{
		// Clearing the container leaves the new surface as its only child; this method does not
		// unbind the index of any surface it removes, so that index still has to be released
		// through a cancel method.
		if (mSurfaceParent.getChildCount() > 0)
		{
			mSurfaceParent.removeAllViews();
		}
		SurfaceView surfaceView = new SurfaceView(this.mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(lp);
		// 置顶
		surfaceView.setZOrderOnTop(isMirror);
		// 置于媒体层之上
		surfaceView.setZOrderMediaOverlay(isMirror);
		mSurfaceParent.addView(surfaceView);
		// bindVideo hands out an index for the holder, and SetVideoUser then ties that index to
		// dwUserId; the same index is returned and is what cancelRemoteVideoStream later unbinds.
		int index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
		this.mAnyChatCoreSDK.mVideoHelper.SetVideoUser(index, dwUserId);

		// Opens the remote user's camera with 1; the cancel methods pass 0 for the same user.
		this.mAnyChatCoreSDK.UserCameraControl(dwUserId, 1);
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		return index;
	}

	/**
	 * 获取指定用户的视频流，以便远程视频画面画面显示(支持绘制模式切换)<br>
	 * ！！！注意：如果用户没有视频，那么就需要在实际应用中，关闭画布界面！！！
	 * 
	 * @param mode
	 *            绘制视频类型
	 * @param dwUserId
	 *            远程视频用户的用户id
	 * @param mSurfaceParent
	 *            播放远程视频的画布容器
	 * @param isMirror
	 *            是否置顶显示
	 * @return int 返回视频流的索引
	 */
	public int getRemoteVideoStream(BindMode mode, int dwUserId, ViewGroup mSurfaceParent, boolean isMirror)
	{
		if (mSurfaceParent.getChildCount() > 0)
		{
			mSurfaceParent.removeAllViews();
		}
		SurfaceView surfaceView = new SurfaceView(this.mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(lp);
		// 置顶
		surfaceView.setZOrderOnTop(isMirror);
		// 置于媒体层之上
		surfaceView.setZOrderMediaOverlay(isMirror);
		mSurfaceParent.addView(surfaceView);
		int index;
		// MapRender binds by user and stream 0 in one call, with no SetVideoUser, whereas
		// DefRender binds the holder and then assigns the user. Release the index with the same
		// mode, because only MapRender releases by user id.
		if (BindMode.MapRender == mode)
		{
			index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo2(dwUserId, 0, surfaceView.getHolder());
		} else
		{
			index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
			this.mAnyChatCoreSDK.mVideoHelper.SetVideoUser(index, dwUserId);
		}
		this.mAnyChatCoreSDK.UserCameraControl(dwUserId, 1);
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		return index;
	}

	/**
	 * 使用OpenGL显示画面(支持绘制模式切换)
	 * 
	 * @param mode
	 * @param dwUserId
	 * @param mSurfaceParent
	 * @param isMirror
	 * @return
	 */
	public int getRemoteVideoStreamGL(BindMode mode, int dwUserId, ViewGroup mSurfaceParent, boolean isMirror)
	{
		if (mSurfaceParent.getChildCount() > 0)
		{
			mSurfaceParent.removeAllViews();
		}
		// Same flow as the SurfaceView version, except the helper receives the GL view itself
		// rather than a holder.
		AnyChatGLSurfaceView surfaceView = new AnyChatGLSurfaceView(this.mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(lp);
		// 置顶
		surfaceView.setZOrderOnTop(isMirror);
		// 置于媒体层之上
		surfaceView.setZOrderMediaOverlay(isMirror);
		mSurfaceParent.addView(surfaceView);
		int index;
		if (BindMode.MapRender == mode)
		{
			index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo2(dwUserId, 0, surfaceView);
		} else
		{
			index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo(surfaceView);
			this.mAnyChatCoreSDK.mVideoHelper.SetVideoUser(index, dwUserId);
		}

		this.mAnyChatCoreSDK.UserCameraControl(dwUserId, 1);
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		return index;
	}

	/**
	 * 获取指定用户的视频流（虚拟摄像头），以便远程视频画面画面显示<br>
	 * ！！！注意：如果用户没有视频，那么就需要在实际应用中，关闭画布界面！！！
	 * 
	 * @param dwUserId
	 *            远程视频用户的用户id
	 * @param mSurfaceParent
	 *            播放远程视频的画布容器
	 * @param isOrderOnTop
	 *            是否置顶显示
	 * @return int 返回视频流的索引
	 */
	public int getVirtualRemoteVideoStream(int dwUserId, ViewGroup mSurfaceParent, boolean isOrderOnTop)
	{
		if (mSurfaceParent.getChildCount() > 0)
		{
			mSurfaceParent.removeAllViews();
		}
		SurfaceView surfaceView = new SurfaceView(this.mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(lp);
		// 置顶
		surfaceView.setZOrderOnTop(isOrderOnTop);
		mSurfaceParent.addView(surfaceView);
		int index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
		// 设置远程虚拟摄像头
		this.mAnyChatCoreSDK.mVideoHelper.SetVideoUser(index, dwUserId);

		this.mAnyChatCoreSDK.UserCameraControl(dwUserId, 1);
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		return index;
	}

	/**
	 * 获取指定用户的视频流（多路），以便远程视频画面显示(默认绘制模式)<br>
	 * ！！！注意：如果用户没有视频，那么就需要在实际应用中，关闭画布界面！！！
	 * 
	 * @param dwUserId
	 *            远程视频用户的用户id
	 * @param streamindex
	 *            The streamindex 视频流索引
	 * @param dwFlags
	 *            标志（详见 AnyChatDefine.java）
	 * @param strparam
	 *            字符串参数(一般为参数格式: width=xxx&height=xxx)
	 *            ("%20"表示空格,"%26"表示&) 其他字符串转换格式自己调整
	 * @param mSurfaceParent
	 *            播放远程视频的画布容器
	 * @param isMirror
	 *            是否置顶显示
	 * @return int 返回视频流的索引
	 */
	public int getRemoteVideoStreamEx(int dwUserId, int streamindex, int dwFlags, String strparam, ViewGroup mSurfaceParent, boolean isMirror)
	{
		if (mSurfaceParent.getChildCount() > 0)
		{
			mSurfaceParent.removeAllViews();
		}
		SurfaceView surfaceView = new SurfaceView(this.mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(lp);
		// 置顶
		surfaceView.setZOrderOnTop(isMirror);
		// 置于媒体层之上
		surfaceView.setZOrderMediaOverlay(isMirror);
		mSurfaceParent.addView(surfaceView);
		// The index is tied to one stream of the user through SetVideoUserEx, and the camera is
		// opened for that same stream, with dwFlags and strparam passed through unchanged.
		int index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
		this.mAnyChatCoreSDK.mVideoHelper.SetVideoUserEx(index, dwUserId, streamindex);
		this.mAnyChatCoreSDK.UserCameraControlEx(dwUserId, 1, streamindex, dwFlags, strparam);

		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		return index;
	}

	/**
	 * 获取指定用户的视频流（多路），以便远程视频画面显示(支持绘制模式切换)<br>
	 * ！！！注意：如果用户没有视频，那么就需要在实际应用中，关闭画布界面！！！
	 * 
	 * @param mode
	 *            绘制视频类型
	 * @param dwUserId
	 *            远程视频用户的用户id
	 * @param streamindex
	 *            The streamindex 视频流索引
	 * @param dwFlags
	 *            标志（详见 AnyChatDefine.java）
	 * @param strparam
	 *            字符串参数(一般为参数格式: width=xxx&height=xxx)
	 *            ("%20"表示空格,"%26"表示&) 其他字符串转换格式自己调整
	 * @param mSurfaceParent
	 *            播放远程视频的画布容器
	 * @param isMirror
	 *            是否置顶显示
	 * @return int 返回视频流的索引
	 */
	public int getRemoteVideoStreamEx(BindMode mode, int dwUserId, int streamindex, int dwFlags, String strparam, ViewGroup mSurfaceParent,
			boolean isMirror)
	{
		if (mSurfaceParent.getChildCount() > 0)
		{
			mSurfaceParent.removeAllViews();
		}
		SurfaceView surfaceView = new SurfaceView(this.mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(lp);
		// 置顶
		surfaceView.setZOrderOnTop(isMirror);
		// 置于媒体层之上
		surfaceView.setZOrderMediaOverlay(isMirror);
		mSurfaceParent.addView(surfaceView);
		int index;
		// MapRender passes streamindex to bindVideo2, where the single-stream variant fixes the
		// stream at 0.
		if (BindMode.MapRender == mode)
		{
			index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo2(dwUserId, streamindex, surfaceView.getHolder());
		} 
		else
		{
			index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
			this.mAnyChatCoreSDK.mVideoHelper.SetVideoUserEx(index, dwUserId, streamindex);
		}
		this.mAnyChatCoreSDK.UserCameraControlEx(dwUserId, 1, streamindex, dwFlags, strparam);

		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		return index;
	}

	/**
	 * 使用OpenGL显示画面(支持绘制模式切换)(多路)
	 * 
	 * @param mode
	 * @param dwUserId
	 * @param streamindex
	 * @param dwFlags
	 * @param strparam
	 * @param mSurfaceParent
	 * @param isMirror
	 * @return
	 */
	public int getRemoteVideoStreamExGL(BindMode mode, int dwUserId, int streamindex, int dwFlags, String strparam, ViewGroup mSurfaceParent,
			boolean isMirror)
	{
		if (mSurfaceParent.getChildCount() > 0)
		{
			mSurfaceParent.removeAllViews();
		}
		// The helper receives the GL view rather than a holder; otherwise the steps match the
		// SurfaceView multi-stream builder.
		AnyChatGLSurfaceView surfaceView = new AnyChatGLSurfaceView(this.mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(lp);
		// 置顶
		surfaceView.setZOrderOnTop(isMirror);
		// 置于媒体层之上
		surfaceView.setZOrderMediaOverlay(isMirror);
		mSurfaceParent.addView(surfaceView);
		int index;
		if (BindMode.MapRender == mode)
		{
			index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo2(dwUserId, streamindex, surfaceView);
		} 
		else
		{
			index = this.mAnyChatCoreSDK.mVideoHelper.bindVideo(surfaceView);
			this.mAnyChatCoreSDK.mVideoHelper.SetVideoUserEx(index, dwUserId, streamindex);
		}
		this.mAnyChatCoreSDK.UserCameraControlEx(dwUserId, 1, streamindex, dwFlags, strparam);

		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		return index;
	}

	/**
	 * 释放获取的远程视频画面<br>
	 * 可使用getRemoteVideoStream、getVirtualRemoteVideoStream的返回值
	 * 
	 * @param dwUserId
	 *            远程视频用户的用户id
	 * @param index
	 *            远程视频的索引
	 */
	public void cancelRemoteVideoStream(int dwUserId, int index)
	{
		// Unbinds by the index the builder returned, then closes the user's camera with 0; the
		// mode-aware overload sends MapRender bindings to UnBindVideo2 instead.
		this.mAnyChatCoreSDK.mVideoHelper.UnBindVideo(index);
		this.mAnyChatCoreSDK.UserCameraControl(dwUserId, 0);
	}

	/**
	 * 释放获取的远程视频画面(支持绘制模式)<br>
	 * 可使用getRemoteVideoStream的返回值
	 * 
	 * @param mode
	 *            绘制视频类型
	 * @param dwUserId
	 *            远程视频用户的用户id
	 * @param index
	 *            远程视频的索引
	 */
	public void cancelRemoteVideoStream(BindMode mode, int dwUserId, int index)
	{
		// Pass the mode used when binding: MapRender releases through UnBindVideo2 with user id
		// and index, and any other mode through UnBindVideo with the index alone.
		if (BindMode.MapRender == mode)
		{
			this.mAnyChatCoreSDK.mVideoHelper.UnBindVideo2(dwUserId, index);
		} 
		else
		{
			this.mAnyChatCoreSDK.mVideoHelper.UnBindVideo(index);
		}
		this.mAnyChatCoreSDK.UserCameraControl(dwUserId, 0);
	}

	/**
	 * 使用OpenGL释放显示画面(支持绘制模式)
	 * 
	 * @param mode
	 * @param dwUserId
	 * @param index
	 */
	public void cancelRemoteVideoStreamGL(BindMode mode, int dwUserId, int index)
	{
		// Performs the same calls as the mode-aware SurfaceView overload.
		if (BindMode.MapRender == mode)
		{
			this.mAnyChatCoreSDK.mVideoHelper.UnBindVideo2(dwUserId, index);
		} 
		else
		{
			this.mAnyChatCoreSDK.mVideoHelper.UnBindVideo(index);
		}
		this.mAnyChatCoreSDK.UserCameraControl(dwUserId, 0);
	}

	/**
	 * 释放获取的远程视频画面（多路）
	 * 
	 * @param dwUserId
	 *            远程视频用户的用户id
	 * @param streamindex
	 *            视频流索引
	 * @param dwFlags
	 *            标志（详见 AnyChatDefine.java）
	 * @param strparam
	 *            字符串参数(一般为参数格式: width=xxx&height=xxx)
	 *            ("%20"表示空格,"%26"表示&) 其他字符串转换格式自己调整
	 */
	public void cancelRemoteVideoStreamEx(int dwUserId, int streamindex, int dwFlags, String strparam)
	{
		// Releases by user id and stream index through UnBindVideo2, then closes only that stream
		// with 0, forwarding the same dwFlags and strparam as the open call.
		this.mAnyChatCoreSDK.mVideoHelper.UnBindVideo2(dwUserId, streamindex);
		this.mAnyChatCoreSDK.UserCameraControlEx(dwUserId, 0, streamindex, dwFlags, strparam);
	}

	/**
	 * 释放获取的远程视频画面（多路）(支持绘制模式)
	 * 
	 * @param mode
	 *            绘制视频类型
	 * @param dwUserId
	 *            远程视频用户的用户id
	 * @param streamindex
	 *            视频流索引
	 * @param dwFlags
	 *            标志（详见 AnyChatDefine.java）
	 * @param strparam
	 *            字符串参数(一般为参数格式: width=xxx&height=xxx)
	 *            ("%20"表示空格,"%26"表示&) 其他字符串转换格式自己调整
	 */
	public void cancelRemoteVideoStreamEx(BindMode mode, int dwUserId, int streamindex, int dwFlags, String strparam)
	{
		// Both modes release through UnBindVideo2 with user id and stream index, so the mode
		// argument does not change which call is made.
		if (BindMode.MapRender == mode)
		{
			this.mAnyChatCoreSDK.mVideoHelper.UnBindVideo2(dwUserId, streamindex);
		} 
		else
		{
			this.mAnyChatCoreSDK.mVideoHelper.UnBindVideo2(dwUserId, streamindex);
		}
		this.mAnyChatCoreSDK.UserCameraControlEx(dwUserId, 0, streamindex, dwFlags, strparam);
	}

	/**
	 * 使用OpenGL释放显示画面(支持绘制模式)(多路)
	 * 
	 * @param mode
	 * @param dwUserId
	 * @param streamindex
	 * @param dwFlags
	 * @param strparam
	 */
	public void cancelRemoteVideoStreamExGL(BindMode mode, int dwUserId, int streamindex, int dwFlags, String strparam)
	{
		if (BindMode.MapRender == mode)
		{
			this.mAnyChatCoreSDK.mVideoHelper.UnBindVideo2(dwUserId, streamindex);
		} 
		else
		{
			this.mAnyChatCoreSDK.mVideoHelper.UnBindVideo2(dwUserId, streamindex);
		}
		this.mAnyChatCoreSDK.UserCameraControlEx(dwUserId, 0, streamindex, dwFlags, strparam);
	}

	/**
	 * 开始视频呼叫
	 * 
	 * @param dwUserId
	 *            目标用户id
	 * @param data
	 *            透传数据,由应用开发者与服务器端进行约束信息格式
	 * @return int 错误码，参考AnyChatErrorCode.java
	 */
	public int requestVideoCall(int dwUserId, String data)
	{
		// Uses control code 1 with 0 in each remaining numeric argument; data is passed through
		// unchanged.
		int ret = this.mAnyChatCoreSDK.VideoCallControl(1, dwUserId, 0, 0, 0, data);
		return ret;
	}

	/**
	 * 接受视频呼叫
	 * 
	 * @param dwUserId
	 *            目标用户id
	 * @return int 错误码，参考AnyChatErrorCode.java
	 */
	public int acceptVideoCall(int dwUserId)
	{
		// Accept is control code 2 with 0 in the third argument. Reject and cancel send the same
		// code 2 and differ only by putting 100104 or 100101 there, values the event handler also
		// treats as call errors.
		int ret = this.mAnyChatCoreSDK.VideoCallControl(2, dwUserId, 0, 0, 0, "");
		return ret;
	}

	/**
	 * 接受视频呼叫<br>
	 * 
	 * @param dwUserId
	 *            目标用户id
	 * @param data
	 *            透传数据,由应用开发者与服务器端进行约束信息格式
	 * @return int 错误码，参考AnyChatErrorCode.java
	 */
	public int acceptVideoCall(int dwUserId, String data)
	{
		int ret = this.mAnyChatCoreSDK.VideoCallControl(2, dwUserId, 0, 0, 0, data);
		return ret;
	}

	/**
	 * 拒绝视频呼叫<br>
	 * 
	 * @param dwUserId
	 *            目标用户id
	 * @return int 错误码，参考AnyChatErrorCode.java
	 */
	public int rejectVideoCall(int dwUserId)
	{
		// 100104 is the code the event handler's own comment labels as the user refusing the call
		// request.
		int ret = this.mAnyChatCoreSDK.VideoCallControl(2, dwUserId, 100104, 0, 0, "");
		return ret;
	}

	/**
	 * 拒绝视频呼叫<br>
	 * 
	 * @param dwUserId
	 *            目标用户id
	 * @param data
	 *            透传数据,由应用开发者与服务器端进行约束信息格式
	 * @return int 错误码，参考AnyChatErrorCode.java
	 */
	public int rejectVideoCall(int dwUserId, String data)
	{
		int ret = this.mAnyChatCoreSDK.VideoCallControl(2, dwUserId, 100104, 0, 0, data);
		return ret;
	}

	/**
	 * 挂断(结束)视频
	 * 
	 * @param dwUserId
	 *            目标用户id
	 * @return int 错误码，参考AnyChatErrorCode.java
	 */
	public int hungupVideoCall(int dwUserId)
	{
		// Hang-up uses control code 4, the same number as the call-finish event type handled in
		// OnAnyChatVideoCallEvent.
		int ret = this.mAnyChatCoreSDK.VideoCallControl(4, dwUserId, 0, 0, 0, "");
		return ret;
	}

	/**
	 * 挂断(结束)视频<br>
	 * 
	 * @param dwUserId
	 *            目标用户id
	 * @param data
	 *            透传数据,由应用开发者与服务器端进行约束信息格式
	 * @return int 错误码，参考AnyChatErrorCode.java
	 */
	public int hungupVideoCall(int dwUserId, String data)
	{
		int ret = this.mAnyChatCoreSDK.VideoCallControl(4, dwUserId, 0, 0, 0, data);
		return ret;
	}

	/**
	 * 取消呼叫请求<br>
	 * 
	 * @param dwUserId
	 *            目标用户id
	 * @return int 错误码，参考AnyChatErrorCode.java
	 */
	public int cancelVideoCall(int dwUserId)
	{
		// Cancelling sends code 2 with 100101, which the event handler's comment labels as the
		// user cancelling the call.
		int ret = this.mAnyChatCoreSDK.VideoCallControl(2, dwUserId, 100101, 0, 0, "");
		return ret;
	}

	/**
	 * 取消呼叫请求<br>
	 * 
	 * @param dwUserId
	 *            目标用户id
	 * @param data
	 *            透传数据,由应用开发者与服务器端进行约束信息格式
	 * @return int 错误码，参考AnyChatErrorCode.java
	 */
	public int cancelVideoCall(int dwUserId, String data)
	{
		int ret = this.mAnyChatCoreSDK.VideoCallControl(2, dwUserId, 100101, 0, 0, data);
		return ret;
	}

	/**
	 * 视频会话回调<br>
	 * 
	 * @param dwEventType
	 *            事件类型，AnyChatDefine.java
	 * @param dwUserId
	 *            事件参数，用户id
	 * @param dwErrorCode
	 *            事件参数，错误码，AnyChatErrorCode.java
	 * @param dwFlags
	 *            事件参数，AnyChatDefine.java
	 * @param dwParam
	 *            事件参数
	 * @param userStr
	 *            事件参数，透传数据,由应用开发者与服务器端进行约束信息格式
	 */
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr)
	{
		// Each listener passes through two independent switches, the first on the event type and
		// the second on the error code, so one event can produce two callbacks for the same
		// listener. For example, type 4 with error 100104 fires onReceiveVideoCallFinish and then
		// onReceiveVideoCallError.
		for (AnyChatVideoCallEvent videoCallEvent : this.mVideoCallEventBox)
		{
			switch (dwEventType)
			{
				// 视频呼叫事件
				case 1:
					// A request carrying a nonzero error code gets no request callback from this
					// switch.
					if (0 == dwErrorCode)
					{
						JSONObject json = new JSONObject();
						json.put("userId", dwUserId);
						json.put("userStr", userStr);
						// 视频呼叫请求
						AnyChatJournal.info("onReceiveVideoCallRequest" + "=" + json);
						videoCallEvent.onReceiveVideoCallRequest(json);
					}
					break;
				// 视频启动事件
				case 3:
					if (0 == dwErrorCode)
					{
						JSONObject json = new JSONObject();
						json.put("userId", dwUserId);
						// The room number is stored as a string; for example, dwParam 12 becomes
						// "12".
						json.put("roomId", dwParam + "");
						String callid = "";
						try
						{
							// userStr is stored before it is parsed, so a non-JSON userStr is
							// still forwarded; the JSONException is only printed and callid stays
							// empty. For example, {"callid":"a1"} gives callid a1, while plain
							// text gives "".
							if (null != userStr && !("".equals(userStr)))
							{
								json.put("userStr", userStr);
								JSONObject jsonCallId = new JSONObject(userStr);
								if (jsonCallId.has("callid"))
								{
									callid = jsonCallId.getString("callid");
								}
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						// callid is always put into the start payload; it is empty when userStr is
						// null, empty, unparsable or lacks the key.
						json.put("callid", callid);
						// 视频呼叫启动
						videoCallEvent.onReceiveVideoCallStart(json);
						AnyChatJournal.info("onReceiveVideoCallStart" + "=" + json);
					}
					break;
				// 视频呼叫结束
				case 4:
					// Error 100106 skips the finish callback here but is still reported through
					// onReceiveVideoCallError by the second switch.
					if (dwErrorCode != 100106)//对方结束视频时不回调结束事件
					{
						JSONObject json = new JSONObject();
						json.put("userId", dwUserId);
						json.put("errorCode", dwErrorCode);
						json.put("errorMsg", AnyChatErrorMsg.getErrorMsg(dwErrorCode));
						if (null != userStr && !("".equals(userStr)))//用户透传字符串
						{
							json.put("userStr", userStr);
						}
						videoCallEvent.onReceiveVideoCallFinish(json);
						AnyChatJournal.info("onReceiveVideoCallFinish" + "=" + json);
					}
					break;
				default:
					break;
			}
			// The listed codes fall through to one shared block whatever the event type. For
			// instance, a type-1 request carrying 100101 skips onReceiveVideoCallRequest and goes
			// to onReceiveVideoCallError.
			switch (dwErrorCode)
			{
				// 用户取消呼叫
				case 100101:
	
				// 用户已经离开
				case 100102:
	
				// 目前已经在视频对话中
				case 100103:
	
				// 用户拒绝你的呼叫请求
				case 100104:
	
				// 你取消了视频请求
				case 100105:
	
				// 对方结束了视频
				case 100106:
					// The error payload has the same fields as the finish payload: userId,
					// errorCode, the message from AnyChatErrorMsg, and userStr only when it is
					// non-empty.
					JSONObject json = new JSONObject();
					json.put("userId", dwUserId);
					json.put("errorCode", dwErrorCode);
					json.put("errorMsg", AnyChatErrorMsg.getErrorMsg(dwErrorCode));
					if (null != userStr && !("".equals(userStr)))//用户透传字符串
					{
						json.put("userStr", userStr);
					}
					videoCallEvent.onReceiveVideoCallError(json);
					AnyChatJournal.info("onReceiveVideoCallError" + "=" + json);
					break;
				default:
					break;
			}
		}
	}
}
