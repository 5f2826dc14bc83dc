package com.soltetra.anychat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.soltetra.anychat.whiteboard.AnyChatScreenShotHelper;

import org.json.JSONObject;

import java.nio.ByteBuffer;

/**
 * Shares the screen as external video on a stream: the whole system screen through
 * MediaProjection (AnyChatScreenShotHelper), or only the app's own window, drawn from its views.
 */
public class AnyChatShareScreenHelper {

	public enum ScreenShareType {
		InSystem,
		InApp
	}

	private static final int PIX_FMT_RGBA = 10;
	private static final int INPUT_FLAGS_OTHERVIDEO = 8;
	private static final int FRAME_INTERVAL_MS = 300;

	private static AnyChatShareScreenHelper mInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AnyChatScreenShotHelper mSystemShare;
	private Activity mInAppActivity;
	private int mInAppStream = 1;
	private int mInAppWidth;
	private final Runnable mInAppCapture = new Runnable() {
		@Override
		public void run() {
			captureInApp();
		}
	};

	public static synchronized AnyChatShareScreenHelper getInstance() {
		if (mInstance == null) {
			mInstance = new AnyChatShareScreenHelper();
		}
		return mInstance;
	}

	/**
	 * System share: 1 opens it with the JSON's "streamIndex" (default 1) and "scale" (default 1),
	 * 0 closes it.
	 */
	public void UserScreenCameraControl(int bOpen, String json, Activity activity) {
		if (bOpen == 0) {
			if (mSystemShare != null) {
				mSystemShare.setScreenShare(false);
				mSystemShare.closeCapture();
				mSystemShare = null;
			}
			return;
		}
		JSONObject param = parse(json);
		if (mSystemShare == null) {
			mSystemShare = new AnyChatScreenShotHelper();
			mSystemShare.setStreamIndex(param.optInt("streamIndex", 1));
			mSystemShare.setScale((float) param.optDouble("scale", 1));
			mSystemShare.setScreenShare(true);
			mSystemShare.initScreenHelper(activity);
		}
		if (!mSystemShare.isRunning()) {
			mSystemShare.open();
		}
	}

	public void UserScreenCameraControl(int bOpen, Activity activity) {
		UserScreenCameraControl(bOpen, null, activity);
	}

	/**
	 * Hands the user's answer to the screen capture request on to the system share.
	 */
	public boolean onRequestResult(int requestCode, int resultCode, Intent data) {
		return mSystemShare != null && mSystemShare.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * In-app share: 1 sends the activity's window every 300 ms on the JSON's "streamIndex"
	 * (default 1), scaled to its "width" (0 keeps the window's width); 0 stops.
	 */
	public void UserScreenShareInApp(int bOpen, String json, Activity activity) {
		mHandler.removeCallbacks(mInAppCapture);
		if (bOpen == 0) {
			mInAppActivity = null;
			return;
		}
		JSONObject param = parse(json);
		mInAppStream = param.optInt("streamIndex", 1);
		mInAppWidth = param.optInt("width", 0);
		AnyChatCoreSDK.getInstance(activity).SetUserStreamInfoInt(-1, mInAppStream, 26, 1);
		mInAppActivity = activity;
		mHandler.post(mInAppCapture);
	}

	public void UserScreenShareInApp(int bOpen, Activity activity) {
		UserScreenShareInApp(bOpen, null, activity);
	}

	/**
	 * Shares the given activity's window from now on, for when the app moves to another screen.
	 */
	public void UpdateViewScreenShareInApp(Activity activity) {
		if (mInAppActivity != null) {
			mInAppActivity = activity;
		}
	}

	private void captureInApp() {
		Activity activity = mInAppActivity;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		View view = activity.getWindow().getDecorView();
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			int width = mInAppWidth > 0 ? mInAppWidth : view.getWidth();
			int height = Math.max(2, Math.round(view.getHeight() * (float) width / view.getWidth())) & ~1;
			width &= ~1;
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.scale(width / (float) view.getWidth(), height / (float) view.getHeight());
			view.draw(canvas);
			ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
			bitmap.copyPixelsToBuffer(buf);
			bitmap.recycle();
			AnyChatCoreSDK.SetInputVideoFormatEx(mInAppStream, 0, PIX_FMT_RGBA, width, height, 10, 0);
			byte[] data = buf.array();
			AnyChatCoreSDK.InputVideoDataEx(mInAppStream, data, data.length, 0, INPUT_FLAGS_OTHERVIDEO);
		}
		mHandler.postDelayed(mInAppCapture, FRAME_INTERVAL_MS);
	}

	private static JSONObject parse(String json) {
		try {
			return json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
		} catch (org.json.JSONException e) {
			AnyChatCoreSDK.Log("[AnyChat] screen share param is not JSON: " + json);
			return new JSONObject();
		}
	}
}
