/*
 * Shows a slide deck of image files in a ViewPager and, for type 1, keeps the pages in step with
 * an audio stream through AnyChatCoreSDK's stream-play calls. An init overload stores the page
 * list and sets up the adapter. For type 1 it also opens the stream on the first page's audio
 * address, under a task guid read from the SDK. play starts the stream and a one-second Handler
 * poll that reads the stream position and turns the page when that position enters the next page's
 * time range. pause, stop and the poll's finish branch end the poll. The paging methods, seeks and
 * the poll all share currentPpt, and every method except the constructor needs an init call first.
 */
package com.soltetra.anychat.pptcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.ai.AnyChatAIDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnyChatPlayer {

	private AnyChatCoreSDK mAnyChatCoreSDK;
	private Context mContext;
	/**
	 * Page maps: audio_start and audio_end are times in seconds kept as strings, ppt_address is an
	 * image file path and audio_address is the stream source.
	 */
	private ArrayList<HashMap<String, String>> pptList;
	/**
	 * Index of the shown page; nextFrame and previousFrame keep it within 0..pptSize-1.
	 */
	private int currentPpt;

	private PptAdapter pptAdapter;
	/**
	 * Empty until a type 1 init reads it from the SDK; every stream call passes it.
	 */
	private String pptTaskguid = "";
	/**
	 * Position in seconds, set by the poll and the page seeks, and reset to 0 by stop, the finish
	 * branch and a failed poll.
	 */
	private double playTime;
	private ViewPager mPlayView;

	/**
	 * PLAY is compared both with mType and with the stream's playstatus, so only type 1 players
	 * touch the stream; STOP, PAUSE and FINISH only reach onPlayStatus.
	 */
	private final static int PLAY = 1;
	private final static int PAUSE = 2;
	private final static int STOP = 3;
	private final static int FINISH = 4;

	private int mType;
	private int pptSize;

	/**
	 * Created with the constructing thread's Looper, so mRunnable and its page changes run on that
	 * thread.
	 */
	private Handler mHandler = new Handler();
	private AnyChatPlayerEvent mIAnyChatPlayer;
	/**
	 * Stays -1 unless the five-argument init sets it; only the value 0 changes how option 5 is
	 * set.
	 */
	private int playFlags = -1;

	/*
	 * type == 0，本地播放PPT文件，type == 1，收听直播音频收看PPT
	 */
	public AnyChatPlayer(Context context) {
		this.mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(context);
		this.mContext = context;
	}

	/**
	 * 初始化AnyChatPlayer
	 *
	 * @param playView
	 *            PPT播放的pager
	 * @param pptList
	 *            PPT信息列表
	 * @param iAnyChatPlayer
	 *            状态接口
	 * @param type
	 *            播放类型
	 * @param playFlags
	 *            AnyChatCoreSDK重要接口StreamPlayInit的流播放标志
	 */
	public int initAnyChatPlayer(ViewPager playView, ArrayList<HashMap<String, String>> pptList,
			AnyChatPlayerEvent iAnyChatPlayer, int type, int playFlags) {
		// Returns 0 for type 0 or an empty list, otherwise the StreamPlayInit result.
		int resultCode = 0;
		this.mIAnyChatPlayer = iAnyChatPlayer;
		this.pptList = pptList;
		this.mPlayView = playView;
		this.mType = type;
		this.playFlags = playFlags;
		pptSize = pptList.size();

		pptAdapter = new PptAdapter(pptList);
		// The offscreen limit equals the page count, so the pager keeps every page built.
		playView.setOffscreenPageLimit(pptList.size());
		playView.setAdapter(pptAdapter);

		if (mType == 1 && null != pptList && pptList.size() > 0) {
			pptTaskguid = AnyChatCoreSDK.GetSDKOptionString(29);
			resultCode = mAnyChatCoreSDK.StreamPlayInit(pptTaskguid, pptList.get(0).get("audio_address"), playFlags, "");
		}

		return resultCode;
	}

	/**
	 * 初始化AnyChatPlayer
	 *
	 * @param playView
	 *            PPT播放的pager
	 * @param pptList
	 *            PPT信息列表
	 * @param iAnyChatPlayer
	 *            状态接口
	 * @param type
	 *            播放类型
	 */
	public int initAnyChatPlayer(ViewPager playView, ArrayList<HashMap<String, String>> pptList,
			AnyChatPlayerEvent iAnyChatPlayer, int type) {
		// Same as the overload above, but it passes 1 as the stream flag and leaves playFlags
		// unchanged.
		int resultCode = 0;
		mIAnyChatPlayer = iAnyChatPlayer;
		this.pptList = pptList;
		this.mPlayView = playView;
		this.mType = type;
		pptSize = pptList.size();

		pptAdapter = new PptAdapter(pptList);
		playView.setOffscreenPageLimit(pptList.size());
		playView.setAdapter(pptAdapter);

		if (mType == 1 && null != pptList && pptList.size() > 0) {
			pptTaskguid = AnyChatCoreSDK.GetSDKOptionString(29);
			resultCode = mAnyChatCoreSDK.StreamPlayInit(pptTaskguid, pptList.get(0).get("audio_address"),
					1, "");
		}

		return resultCode;
	}

	/**
	 * 初始化AnyChatPlayer
	 *
	 * @param playView
	 *            PPT播放的pager
	 * @param fileid
	 *            文件id
	 * @param type
	 *            播放类型
	 */
	public int initAnyChatPlayer(ViewPager playView, String fileid, int type, AnyChatPlayerEvent iAnyChatPlayer) {
		// Builds the pages from downloaded detail JSON instead of a passed list.
		int resultCode = 0;
		this.mIAnyChatPlayer = iAnyChatPlayer;
		pptList = getPptDetail(fileid);
		this.mPlayView = playView;
		this.mType = type;

		// getPptDetail returns null on malformed JSON or a file id never downloaded. The pager is
		// then left without an adapter.
		if (pptList == null)
			return -1;

		pptSize = pptList.size();

		pptAdapter = new PptAdapter(pptList);
		playView.setOffscreenPageLimit(pptList.size());
		playView.setAdapter(pptAdapter);

		if (mType == 1 && null != pptList && pptList.size() > 0) {
			pptTaskguid = AnyChatCoreSDK.GetSDKOptionString(29);
			resultCode = mAnyChatCoreSDK.StreamPlayInit(pptTaskguid, pptList.get(0).get("audio_address"),
					1, "");
		}

		return resultCode;
	}

	/**
	 * Turns the stored detail JSON for a file id into page maps, prefixing filepath to each
	 * relative path. For example, filepath "/d/" and ppt_address "1.jpg" give "/d/1.jpg". Every
	 * page gets the same audio_address.
	 */
	private ArrayList<HashMap<String, String>> getPptDetail(String fileid) {
		try {
			ArrayList<HashMap<String, String>> pptInfoList = new ArrayList<HashMap<String, String>>();
			JSONObject json = new JSONObject(AnyChatDownload.pptDetail.get(fileid));
			String filepath = json.getString("filepath");
			JSONObject detailJson = json.getJSONObject("details");
			String audio_address = filepath + detailJson.getString("audio_address");
			JSONArray pptlist = detailJson.getJSONArray("pptlist");
			int length = pptlist.length();
			for (int i = 0; i < length; i++) {
				JSONObject pptItemJson = pptlist.getJSONObject(i);
				HashMap<String, String> pptItem = new HashMap<String, String>();
				pptItem.put("audio_start", pptItemJson.getString("audio_start"));
				pptItem.put("audio_end", pptItemJson.getString("audio_end"));
				pptItem.put("ppt_address", filepath + pptItemJson.getString("ppt_address"));
				pptItem.put("audio_address", audio_address);
				pptInfoList.add(pptItem);
			}
			return pptInfoList;
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * PPT播放按钮
	 */
	public int play() {
		// Players of other types return 0 and do nothing.
		int state;
		if (PLAY == mType) {
			// playFlags 0 selects a different value for option 5 than other flags. pause(), stop()
			// and the FINISH branch set it back to 0.
			if (playFlags == 0) {
				AnyChatCoreSDK.SetSDKOptionInt(5, 2);
			} else {
				AnyChatCoreSDK.SetSDKOptionInt(5, 0);
			}
			state = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_START, 0, 0, "");
			// The first poll runs one second later, and each poll reposts itself while the stream
			// reports PLAY.
			mHandler.postDelayed(mRunnable, 1000);
			if (null != mIAnyChatPlayer) {
				mIAnyChatPlayer.onPlayStatus(PLAY);
			}
		} else {
			state = 0;
		}

		return state;
	}

	/**
	 * PPT暂停按钮
	 */
	public int pause() {
		int state;
		if (PLAY != mType)
			return 0;

		if (playFlags == 0)
			AnyChatCoreSDK.SetSDKOptionInt(5, 0);
		state = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_PAUSE, 0, 0, "");
		// Removing the callback stops the page-following poll.
		mHandler.removeCallbacks(mRunnable);
		if (null != mIAnyChatPlayer) {
			mIAnyChatPlayer.onPlayStatus(PAUSE);
		}
		return state;
	}

	/**
	 * PPT停止按钮
	 */
	public int stop() {
		int state;
		if (PLAY != mType)
			return 0;

		// Stopping gives option 5 back, as pause() and FINISH do.
		AnyChatCoreSDK.SetSDKOptionInt(5, 0);

		state = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_STOP, 0, 0, "");
		mHandler.removeCallbacks(mRunnable);
		// The pager goes back to the first page, but no onScrollToIndex is sent.
		playTime = 0;
		currentPpt = 0;
		mPlayView.setCurrentItem(currentPpt);
		if (null != mIAnyChatPlayer) {
			mIAnyChatPlayer.onPlayStatus(STOP);
		}
		return state;
	}

	/**
	 * PPT销毁
	 */
	public int destroy() {
		// For type 0, stop returns early, yet StreamPlayDestroy is still called with the guid,
		// which is empty then.
		stop();
		return mAnyChatCoreSDK.StreamPlayDestroy(pptTaskguid, 0);
	}

	/**
	 * 播放下一页
	 */
	public int nextFrame() {
		int resultcode = 0;
		// Example: with pptSize 3 and currentPpt 2 there is no next page, so -1 comes back and
		// nothing moves.
		if (pptSize - 1 > currentPpt) {
			currentPpt++;
			if (PLAY == mType) {
				// The seek uses audio_start cut to whole seconds, so "12.7" seeks to 12.
				playTime = Double.valueOf(pptList.get(currentPpt).get("audio_start"));
				resultcode = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_SEEK,
						(int) playTime, 0, "");
			}
			mPlayView.setCurrentItem(currentPpt);
			if (null != mIAnyChatPlayer) {
				mIAnyChatPlayer.onScrollToIndex(currentPpt, pptList.get(currentPpt).get("ppt_address"));
			}
		} else {
			resultcode = -1;
		}

		return resultcode;
	}

	/**
	 * 播放上一页
	 */
	public int previousFrame() {
		int resultcode = 0;
		// At page 0 this returns -1 and nothing moves.
		if (currentPpt > 0) {
			currentPpt--;
			if (PLAY == mType) {
				playTime = Double.valueOf(pptList.get(currentPpt).get("audio_start"));
				resultcode = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid, AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_SEEK,
						(int) playTime, 0, "");
			}
			mPlayView.setCurrentItem(currentPpt);
			if (null != mIAnyChatPlayer) {
				mIAnyChatPlayer.onScrollToIndex(currentPpt, pptList.get(currentPpt).get("ppt_address"));
			}
		} else {
			resultcode = -1;
		}

		return resultcode;
	}
	

    /**
     * 播放指定页
     * @param index
     */
	public int pptScrollToIndex(int index, boolean hasAudio) {
		int resultcode = 0;

		// Without audio only the pager moves and currentPpt stays as it was, so later next and
		// previous calls count from the old page.
		if (hasAudio) {
			int size = pptList.size();
			// Only the upper bound is checked. audio_start is in seconds, and a fraction is dropped
			// for the seek.
			if (index < size) {
				if (PLAY == mType) {
					int startTime = Double.valueOf(pptList.get(index).get(
							"audio_start")).intValue();
					resultcode = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid,
							AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_SEEK, startTime, 0, "");
				}
				currentPpt = index;
				mPlayView.setCurrentItem(currentPpt);
			} else {
				resultcode = -1;
			}
		} else {
			mPlayView.setCurrentItem(index);
		}

		return resultcode;
	}

	/**
	 * 播放到指定时间
	 *
	 * @param time
	 */
	public int seekTo(int time) {
		int resultcode = 0;
		if (PLAY != mType) {
			return 0;
		}

		int size = pptList.size();
		// Pages are scanned in order and the first range that holds the time wins. With pages
		// [0,10) and [10,25), seekTo(10) selects page 1.
		for (int i = 0; i < size; i++) {
			double startTime = Double.valueOf(pptList.get(i).get("audio_start"));
			double endTime = Double.valueOf(pptList.get(i).get("audio_end"));
			// The start is inclusive and the end exclusive, as in the polling loop. A time that no
			// page holds returns -1.
			if (startTime <= time && time < endTime) {
				resultcode = mAnyChatCoreSDK.StreamPlayControl(pptTaskguid,
						AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_SEEK, time, 0, "");
				currentPpt = i;
				mPlayView.setCurrentItem(currentPpt);
				break;
			} else {
				resultcode = -1;
			}
		}
		return resultcode;
	}

	private class PptAdapter extends PagerAdapter {

		private ArrayList<HashMap<String, String>> pptList;

		public PptAdapter(ArrayList<HashMap<String, String>> pptList) {
			this.pptList = pptList;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return pptList == null ? 0 : pptList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are never removed here; together with the offscreen limit set in init, each built
		 * page stays in the pager.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {

			ImageView dst = new ImageView(mContext);
			dst.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ViewPager) container).addView(dst, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// FIT_XY replaces the CENTER_CROP set above, so the image is stretched to fill the
			// page.
			dst.setScaleType(ImageView.ScaleType.FIT_XY);
			// A missing or unreadable file gives a null bitmap, so that page shows empty.
			Bitmap bitmap_show = getDiskBitmap(pptList.get(position).get("ppt_address"));
			dst.setImageBitmap(bitmap_show);
			return dst;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the pager keeps no adapter state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Returns null when the path does not exist, decoding fails, or an exception is thrown.
		 */
		private Bitmap getDiskBitmap(String pathString) {
			Bitmap bitmap = null;
			try {
				File file = new File(pathString);
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(pathString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

	}

	/**
	 * Polls the stream once per tick and turns to the next page when the position enters its
	 * range.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				String playInfo = getPlayStatus();
				JSONObject json = new JSONObject(playInfo);
				// playtime arrives in milliseconds; 12500 becomes 12.5 seconds, and a missing
				// field reads as 0.
				playTime = 1.0 * json.optInt("playtime") / 1000;
				int playstatus = json.optInt("playstatus");
				// A status other than PLAY or 3 ends the poll without a callback, because nothing
				// reposts it.
				if (PLAY == playstatus) {
					// Only the next page is checked, so at most one page turns per tick. With
					// pages [0,10) and [10,20) and a position of 25 while on page 0, nothing
					// moves.
					if (pptSize - 1 > currentPpt) {
						double startTime = Double.valueOf(pptList.get(currentPpt + 1).get("audio_start"));
						double endTime = Double.valueOf(pptList.get(currentPpt + 1).get("audio_end"));
						if (playTime >= startTime && playTime < endTime) {
							currentPpt++;
							mPlayView.setCurrentItem(currentPpt);
							if (null != mIAnyChatPlayer) {
								mIAnyChatPlayer.onScrollToIndex(currentPpt,
										pptList.get(currentPpt).get("ppt_address"));
							}
						}

					}
					mHandler.postDelayed(mRunnable, 1000);
				} else if (playstatus == 3) {
					if (playFlags == 0)
						AnyChatCoreSDK.SetSDKOptionInt(5, 0);
					if (null != mIAnyChatPlayer) {
						mIAnyChatPlayer.onPlayStatus(FINISH);
					}

					mHandler.removeCallbacks(mRunnable);
					playTime = 0;
				}
			} catch (JSONException e) {
				// Unparsable status text stops polling and clears the position without notifying
				// the listener.
				playTime = 0;
				mHandler.removeCallbacks(mRunnable);
				e.printStackTrace();
			}

		}
	};

	// 定义播放状态接口
	public interface AnyChatPlayerEvent {
		// 播放状态改变
		void onPlayStatus(int status);

		// PPT翻页
		void onScrollToIndex(int index, String path);
	}

	/**
	 * Needs an init call first, since the adapter is only created there.
	 */
	public void notifyDataSetChanged() {
		pptAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns null unless the type is 1. Otherwise it returns the stream info JSON whose playtime
	 * and playstatus fields the poll reads.
	 */
	public String getPlayStatus() {
		if (PLAY != mType)
			return null;
		return mAnyChatCoreSDK.StreamPlayGetInfo(pptTaskguid, 1);
	}

}
