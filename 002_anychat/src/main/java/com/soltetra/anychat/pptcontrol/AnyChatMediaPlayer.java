/*
 * Wraps the SDK's stream playback of one media file and reports its state through
 * AnyChatMediaPlayerEvent. Each constructor reads a task GUID from SDK option 29, initializes
 * playback on stream index 5 with flags chosen by media type and the mix-audio setting, and may
 * bind a SurfaceView as the render target. start, pause, stop, seekTo and destroy send control
 * commands addressed by that GUID. After start, a Handler polls the play info every loopEventTime
 * ms, forwarding progress while playing; once the status is anything else, it posts a FINISH event
 * after finishDelayTime. Recording tags from a MediaTagOpt are added on the first start only.
 */
package com.soltetra.anychat.pptcontrol;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.ai.AnyChatAIDefine;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.record.recordtag.AnyChatRecordTag;
import com.soltetra.anychat.record.recordtag.QuestionTagOpt;
import com.soltetra.anychat.record.recordtag.ReadTagOpt;
import com.soltetra.anychat.record.recordtag.SignTagOpt;
import com.soltetra.anychat.video.AnyChatVideo;

import org.json.JSONException;
import org.json.JSONObject;

public class AnyChatMediaPlayer {

	/**
	 * Every control, info and destroy call below addresses the playback task by this GUID, so it
	 * must stay the one passed to StreamPlayInit.
	 */
	private String Taskguid;// 任务号
	private AnyChatCoreSDK anychatSDK;
	private AnyChatMediaPlayerEvent e;// 事件回调接口
	private static final int PLAY = 1;// 播放
	/**
	 * Equals 111; sent on each poll tick while the play info reports status 1, together with the
	 * raw JSON.
	 */
	private static final int PLAYING = PLAY + 110;// 播放中（进度）
	private static final int PAUSE = 2;// 暂停
	private static final int STOP = 3;// 停止
	private static final int FINISH = 4;// 播放完
	/**
	 * Stays true once set, so restarting after pause adds no second set of tags.
	 */
	private boolean isAddTag = false;// 是否添加了录制标签
	/**
	 * Set only by the audio-with-tag constructor; while it is null, addRecordTag does nothing.
	 */
	private MediaTagOpt tagOpt;// 录制标签参数
	/**
	 * Milliseconds between the poller seeing a non-playing status and the FINISH callback. A value
	 * of 0 also makes start skip holding the microphone.
	 */
	private int finishDelayTime = 100;// 播放完成后的自定义延时
	/**
	 * Poll interval in milliseconds; it is read each time a tick is scheduled, so a change applies
	 * from the next tick.
	 */
	private int loopEventTime = 1000;// 循环通知回调播放事件的延时
    /**
     * The constructors apply this while it is still 0.0f; setMaxCutScale applies any later value.
     */
    private float maxCutScale = 0.0f;// 设置视频播放最大裁剪比例，调节视频画面的缩放比例

	/**
	 * Initializes playback with flag 3 and stream index 5 before any surface check, so a null
	 * surface still leaves an initialized task with nothing to render to.
	 */
	public AnyChatMediaPlayer(String media, SurfaceView surfaceView, boolean isShowTop, AnyChatMediaPlayerEvent e) {
		this.e = e;
		anychatSDK = AnyChatCoreSDK.getInstance(null);
		Taskguid = AnyChatCoreSDK.GetSDKOptionString(29);
		anychatSDK.StreamPlayInit(Taskguid, media, 3, "{\"streamindex\":5}");

		if(surfaceView == null) return;
		surfaceView.setZOrderOnTop(isShowTop);
		surfaceView.setZOrderMediaOverlay(isShowTop);

		// bindVideo returns a stream id, which is then assigned to user 0; the cut scale is
		// applied to index 0 to match.
		int streamid = anychatSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
		anychatSDK.mVideoHelper.SetVideoUser(streamid, 0);
        anychatSDK.mVideoHelper.setMaxCutScale(0, maxCutScale);
		surfaceView.setBackgroundColor(0x00000000);
	}

    public AnyChatMediaPlayer(AnyChatVideo.BindMode bindMode, String media, SurfaceView surfaceView, boolean isShowTop,
                              AnyChatMediaPlayerEvent e) {
		this.e = e;
		anychatSDK = AnyChatCoreSDK.getInstance(null);
		Taskguid = AnyChatCoreSDK.GetSDKOptionString(29);
		anychatSDK.StreamPlayInit(Taskguid, media, 3, "{\"streamindex\":5}");

		if(surfaceView == null) return;
		surfaceView.setZOrderOnTop(isShowTop);
		surfaceView.setZOrderMediaOverlay(isShowTop);
        // MapRender binds through bindVideo2 keyed by the local user id and stream 5, the same
        // index given to StreamPlayInit; other modes bind as the first constructor does.
        if (bindMode == AnyChatVideo.BindMode.MapRender) {
            int userId = AnyChatSDK.getInstance().myUserid;
            anychatSDK.mVideoHelper.bindVideo2(userId, 5, surfaceView.getHolder());
            anychatSDK.mVideoHelper.setMaxCutScaleEx(userId, 5, maxCutScale);
        } else {
            int streamid = anychatSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
            anychatSDK.mVideoHelper.SetVideoUser(streamid, 0);
            anychatSDK.mVideoHelper.setMaxCutScale(0, maxCutScale);
        }
		surfaceView.setBackgroundColor(0x00000000);
	}

	public AnyChatMediaPlayer(@NonNull MediaPlayerOpt mediaPlayerOpt, AnyChatMediaPlayerEvent e) {
		// With mixed audio, FINISH fires on the same poll that detects the end, and start no
		// longer holds the microphone.
		if (mediaPlayerOpt.isOpenMixAudio()) {
			finishDelayTime = 0;
		}
		JSONObject lpStrParamJson;
		String path = mediaPlayerOpt.getPath();
		boolean isShowTop = mediaPlayerOpt.isShowTop();
		// The key is trimmed, so a key of only spaces becomes empty and is left out of the JSON.
		String encKey = mediaPlayerOpt.getEncryptionKey() != null ? mediaPlayerOpt.getEncryptionKey().trim() : null;
		int streamIndex = 5;
		SurfaceView surfaceView = mediaPlayerOpt.getSurfaceView();
		this.e = e;
		lpStrParamJson = new JSONObject();
		try {
			lpStrParamJson.put("streamindex", streamIndex);
			// Only the type 2 branch sends this JSON; types 1 and 3 pass a fixed string without
			// enckey. Example: key " k " gives {"streamindex":5,"enckey":"k"}.
			if (encKey != null && !"".equals(encKey))
				lpStrParamJson.put("enckey", encKey);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		anychatSDK = AnyChatCoreSDK.getInstance(null);
		Taskguid = AnyChatCoreSDK.GetSDKOptionString(29);

		// Hands the callback to the AnyChatSDK singleton as well as keeping it here.
		if (mediaPlayerOpt.isMediaPlayByPptStream()){
			AnyChatSDK.getInstance().setMediaPlayByPptStream(e);
		}
		// 根据媒体类型初始化播放，类型3初始化成功后立即开始播放
		if (!TextUtils.isEmpty(mediaPlayerOpt.getPath()) && mediaPlayerOpt.getMediaType() == 3) {
			String dir = mediaPlayerOpt.getPath().trim();
			// A path of only spaces passes the isEmpty test but trims to "", so construction ends
			// with no init and no surface binding.
			if ("".equalsIgnoreCase(dir)) {
				return;
			}
			int playFlags;
			if (mediaPlayerOpt.isOpenMixAudio()) {
				playFlags = 138;
			}else {
				playFlags = 131;
			}
			// Mixed audio selects flag 138 instead of 131.
			int taskId = anychatSDK.StreamPlayInit(Taskguid, dir, playFlags,
					"{\"streamindex\":5}");
			// Playback is started here when init returns 0, bypassing start(): no microphone hold,
			// no polling, no PLAY callback and no tags until start() is called.
			if (taskId == 0) {
				anychatSDK.StreamPlayControl(Taskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_START, 0, 0, "");
			}

		} else if (!TextUtils.isEmpty(mediaPlayerOpt.getPath()) && mediaPlayerOpt.getMediaType() == 1) {// 音频，不绑定视频
			int playFlags;
			if (mediaPlayerOpt.isOpenMixAudio()) {
				playFlags = 8;
			}else {
				playFlags = 1;
			}
			anychatSDK.StreamPlayInit(Taskguid, path, playFlags, "{\"streamindex\":5}");
			// Audio returns before the surface code, so a supplied SurfaceView is never bound.
			return;
		} else if (!TextUtils.isEmpty(mediaPlayerOpt.getPath()) && mediaPlayerOpt.getMediaType() == 2) {// 视频，可带加密密钥
			int playFlags;
			if (mediaPlayerOpt.isOpenMixAudio()) {
				playFlags = 10;
			}else {
				playFlags = 3;
			}
			anychatSDK.StreamPlayInit(Taskguid, path, playFlags, lpStrParamJson.toString());
		}

		// Reached for type 2, for type 3 after init, and for an empty path or unknown type; in
		// those last two cases the surface is bound though StreamPlayInit was never called.
		if (surfaceView == null)
			return;
		surfaceView.setZOrderOnTop(isShowTop);
		surfaceView.setZOrderMediaOverlay(isShowTop);

		int streamid = anychatSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
		anychatSDK.mVideoHelper.SetVideoUser(streamid, 0);
        anychatSDK.mVideoHelper.setMaxCutScale(0, maxCutScale);
		surfaceView.setBackgroundColor(0x00000000);
	}

	/**
	 * Same flow as the MediaPlayerOpt constructor above, except that the surface is bound
	 * according to bindMode.
	 */
	public AnyChatMediaPlayer(AnyChatVideo.BindMode bindMode, @NonNull MediaPlayerOpt mediaPlayerOpt, AnyChatMediaPlayerEvent e) {
		if (mediaPlayerOpt.isOpenMixAudio()) {
			finishDelayTime = 0;
		}
		JSONObject lpStrParamJson;
		String path = mediaPlayerOpt.getPath();
		boolean isShowTop = mediaPlayerOpt.isShowTop();
		String encKey = mediaPlayerOpt.getEncryptionKey() != null ? mediaPlayerOpt.getEncryptionKey().trim() : null;
		int streamIndex = 5;
		SurfaceView surfaceView = mediaPlayerOpt.getSurfaceView();
		this.e = e;
		lpStrParamJson = new JSONObject();
		try {
			lpStrParamJson.put("streamindex", streamIndex);
			if (encKey != null && !"".equals(encKey))
				lpStrParamJson.put("enckey", encKey);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		anychatSDK = AnyChatCoreSDK.getInstance(null);
		Taskguid = AnyChatCoreSDK.GetSDKOptionString(29);

		if (mediaPlayerOpt.isMediaPlayByPptStream()){
			AnyChatSDK.getInstance().setMediaPlayByPptStream(e);
		}
		// 根据媒体类型初始化播放，类型3初始化成功后立即开始播放
		if (!TextUtils.isEmpty(mediaPlayerOpt.getPath()) && mediaPlayerOpt.getMediaType() == 3) {
			String dir = mediaPlayerOpt.getPath().trim();
			if ("".equalsIgnoreCase(dir)) {
				return;
			}
			int playFlags;
			if (mediaPlayerOpt.isOpenMixAudio()) {
				playFlags = 138;
			}else {
				playFlags = 131;
			}
			int taskId = anychatSDK.StreamPlayInit(Taskguid, dir, playFlags,
					"{\"streamindex\":5}");
			if (taskId == 0) {
				anychatSDK.StreamPlayControl(Taskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_START, 0, 0, "");
			}

		} else if (!TextUtils.isEmpty(mediaPlayerOpt.getPath()) && mediaPlayerOpt.getMediaType() == 1) {// 音频，不绑定视频
			int playFlags;
			if (mediaPlayerOpt.isOpenMixAudio()) {
				playFlags = 8;
			}else {
				playFlags = 1;
			}
			anychatSDK.StreamPlayInit(Taskguid, path, playFlags, "{\"streamindex\":5}");
			return;
		} else if (!TextUtils.isEmpty(mediaPlayerOpt.getPath()) && mediaPlayerOpt.getMediaType() == 2) {// 视频，可带加密密钥
			int playFlags;
			if (mediaPlayerOpt.isOpenMixAudio()) {
				playFlags = 10;
			}else {
				playFlags = 3;
			}
			anychatSDK.StreamPlayInit(Taskguid, path, playFlags, lpStrParamJson.toString());
		}

		if (surfaceView == null)
			return;
		surfaceView.setZOrderOnTop(isShowTop);
		surfaceView.setZOrderMediaOverlay(isShowTop);

		// MapRender renders by local user id and stream 5; other modes use the stream id returned
		// by bindVideo and user 0.
		if (bindMode == AnyChatVideo.BindMode.MapRender) {
			int userId = AnyChatSDK.getInstance().myUserid;
			anychatSDK.mVideoHelper.bindVideo2(userId, 5, surfaceView.getHolder());
			anychatSDK.mVideoHelper.setMaxCutScaleEx(userId, 5, maxCutScale);
		} else {
			int streamid = anychatSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
			anychatSDK.mVideoHelper.SetVideoUser(streamid, 0);
			anychatSDK.mVideoHelper.setMaxCutScale(0, maxCutScale);
		}
		surfaceView.setBackgroundColor(0x00000000);
	}

	// ------------ 纯音频文件 ----------
	public AnyChatMediaPlayer(String media, AnyChatMediaPlayerEvent e) {
		this.e = e;
		anychatSDK = AnyChatCoreSDK.getInstance(null);
		Taskguid = AnyChatCoreSDK.GetSDKOptionString(29);
		// Flag 1 with no surface, as in the audio branch of the option-based constructors.
		anychatSDK.StreamPlayInit(Taskguid, media, 1, "{\"streamindex\":5}");
	}
	// ---------- 纯音频文件，开始播放时添加录制标签 -------------
	public AnyChatMediaPlayer(String media, MediaTagOpt tagOpt,  AnyChatMediaPlayerEvent e) {
		this.e = e;
		this.tagOpt = tagOpt;
		anychatSDK = AnyChatCoreSDK.getInstance(null);
		Taskguid = AnyChatCoreSDK.GetSDKOptionString(29);
		// The init result is only logged; start still runs even if init failed.
		int state = anychatSDK.StreamPlayInit(Taskguid, media, 1, "{\"streamindex\":5}");
		Log.e("StreamPlayInit", "state:"+state);
	}

	// -------------------------------------------------------------------------
	/**
	 * 播放
	 * 
	 * @return
	 */
	public int start() {
		// Skipped when finishDelayTime is 0, which the mix-audio constructors and
		// setFinishDelayTime(0) both cause.
		if (finishDelayTime != 0) {
			AnyChatCoreSDK.mAudioHelper.SetMicHold(true);// 开始播放后，麦克风hold
		}
		int state = anychatSDK.StreamPlayControl(Taskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_START, 0, 0, "");
		if (mHandler != null) {
			// Removing before posting keeps repeated start calls from running two poll loops; the
			// first tick comes after loopEventTime.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, loopEventTime);
		}
		if (null != e) {
			e.onPlayStatus(PLAY, "");
		}
		// Tags are added after the PLAY callback and at most once per player instance.
		if (!isAddTag) {
			addRecordTag();// 添加录制标签
			isAddTag = true;
		}
		return state;
	}

	private void addRecordTag() {
		final int TYPE_QUESTION = 3;
		final int TYPE_READ = 5;
		final int TYPE_SIGN = 7;
		// Both tagOpt and the SDK tag flag are required; type values other than 3, 5 and 7 neither
		// set a default title nor add a tag.
		if (tagOpt != null && AnyChatSDK.getInstance().isTagFlag()) {
			int type = tagOpt.getType();// 标签类型
			// A null or empty title is replaced by a default for the type, written back into
			// tagOpt, so later reads see it too.
			if(tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())){
				if (type == TYPE_QUESTION) {
					tagOpt.setTitle("问题");
				} else if (type == TYPE_READ) {
					tagOpt.setTitle("朗读声明");
				} else if (type == TYPE_SIGN) {
					tagOpt.setTitle("签署文本协议");
				}
			}
			if (type == TYPE_QUESTION) {
				QuestionTagOpt tagQuestion = new QuestionTagOpt();
				tagQuestion.setCheckQuestion(tagOpt.getCheckQuestion());
				tagQuestion.setExpectAnswer(tagOpt.getExpectAnswer());
				tagQuestion.setUserData(tagOpt.getUserData());
				tagQuestion.setTitle(tagOpt.getTitle());
				AnyChatRecordTag.getInstance().addQuestionTag(tagQuestion);
			} else if (type == TYPE_READ) {
				ReadTagOpt tagRead = new ReadTagOpt();
				tagRead.setExpectAnswer(tagOpt.getExpectAnswer());
				tagRead.setCheckQuestion(tagOpt.getCheckQuestion());
				tagRead.setUserData(tagOpt.getUserData());
				tagRead.setTitle(tagOpt.getTitle());
				AnyChatRecordTag.getInstance().addReadTag(tagRead);
			} else if (type == TYPE_SIGN) {
				SignTagOpt tagSign = new SignTagOpt();
				tagSign.setExpectAnswer(tagOpt.getExpectAnswer());
				tagSign.setCheckQuestion(tagOpt.getCheckQuestion());
				tagSign.setUserData(tagOpt.getUserData());
				tagSign.setTitle(tagOpt.getTitle());
				AnyChatRecordTag.getInstance().addSignTag(tagSign);
			}
		}
	}

	/**
	 * 暂停播放
	 * 
	 * @return
	 */
	public int pause() {
		// Polling is cancelled before the pause command, so no PLAYING or FINISH event follows a
		// pause until start posts the poller again.
		AnyChatCoreSDK.mAudioHelper.SetMicHold(false);// 暂停播放后，恢复麦克风
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		int state = anychatSDK.StreamPlayControl(Taskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_PAUSE, 0, 0, "");
		if (null != e) {
			e.onPlayStatus(PAUSE, "");
		}
		return state;
	}

	/**
	 * 停止播放
	 * 
	 * @return
	 */
	public int stop() {
		// Releases the microphone and cancels polling as pause does; a FINISH already posted to
		// mDelayRunnable is not cancelled here.
		AnyChatCoreSDK.mAudioHelper.SetMicHold(false);// 停止播放后，恢复麦克风
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		int state = anychatSDK.StreamPlayControl(Taskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_STOP, 0, 0, "");
		if (null != e) {
			e.onPlayStatus(STOP, "");
		}
		return state;
	}
	/**
	 * 拖动进度条触发
	 * @return
	 */
	public int seekTo(int pos) {
		int resultcode = 0;
		// pos is passed through unchanged as the first SEEK parameter, and the SDK's result code
		// is returned.
		resultcode = anychatSDK.StreamPlayControl(Taskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_SEEK, pos, 0, "");
		return resultcode;
	}
	/**
	 * 销毁
	 * 
	 * @return
	 */
	public int destroy() {
		// stop runs first so polling and the microphone hold end and STOP is reported before the
		// task is destroyed.
		stop();
		return anychatSDK.StreamPlayDestroy(Taskguid, 0);
	}

	public String getTaskguid() {
		return Taskguid;
	}

	public String getPlayStatus() {
		// Info type 0x01 returns the JSON string whose playstatus field drives the poll loop.
		return anychatSDK.StreamPlayGetInfo(Taskguid, 0x01);
	}

	// ---------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------

	private Handler mHandler = new Handler();

	/**
	 * Runs on the thread of the Looper captured by mHandler when the player was built. A status of
	 * 1 reports PLAYING and reschedules; any other value, including 0 when the field is missing,
	 * ends polling and schedules FINISH.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String playInfo = getPlayStatus();
				JSONObject json = new JSONObject(playInfo);
				int playstatus = json.optInt("playstatus");
				if (1 == playstatus) {// 播放中
					if(e != null){
						e.onPlayStatus(PLAYING, playInfo);
					}

					mHandler.postDelayed(mRunnable, loopEventTime);
				} else if (3 == playstatus) {// 停止
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mDelayRunnable, finishDelayTime);
				} else {// 其他情况(包括0)
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mDelayRunnable, finishDelayTime);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    };
    
	/**
	 * Releases the microphone and reports FINISH once per detected end of playback.
	 */
	private Runnable mDelayRunnable = new Runnable() {
		@Override
		public void run() {
			AnyChatCoreSDK.mAudioHelper.SetMicHold(false);// 停止播放后，恢复麦克风
			if (e != null) {
				e.onPlayStatus(FINISH, "");
			}
			mHandler.removeCallbacks(mDelayRunnable);
		}
	};
	
	/**
	 * Also controls whether start holds the microphone, since a value of 0 skips the hold.
	 */
	public void setFinishDelayTime(int finishDelayTime) {
		this.finishDelayTime = finishDelayTime;
	}

	public void setLoopEventTime(int loopEventTime) {
		this.loopEventTime = loopEventTime;
	}

    public void setMaxCutScale(float scale) {
        // The constructors bind with the initial 0.0f, so the new value is also applied to the
        // player's views already bound, in either bind mode.
        this.maxCutScale = scale;
        anychatSDK.mVideoHelper.setMaxCutScale(0, maxCutScale);
        // Both calls run whatever bind mode was used, so each bound view receives the new scale.
        anychatSDK.mVideoHelper.setMaxCutScaleEx(AnyChatSDK.getInstance().myUserid, 5, maxCutScale);
    }

	/**
	 * PLAY, PAUSE and STOP arrive on the caller's thread, while PLAYING and FINISH arrive on
	 * mHandler's thread.
	 */
	public interface AnyChatMediaPlayerEvent {
		/**
		 * 播放状态回调
		 * 
		 * @param currentStatus
		 *            播放状态：播放（1）、暂停（2）、停止（3）、播放完（4）、播放中（111）
		 * @param playInfo
		 *            播放信息，播放中时为json格式数据，其他状态为空
		 */
		void onPlayStatus(int currentStatus, String playInfo);
	}
}
