package com.soltetra.anychat;

import android.util.SparseArray;
import android.view.SurfaceHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds the surfaces that show users' video to the users and streams they show, and draws each
 * frame the engine hands it: on a SurfaceHolder through VideoRenderer, on an AnyChatGLSurfaceView
 * through SurfaceViewRender.
 */
public class AnyChatVideoHelper {

	private static class Bind {
		VideoRenderer renderer;
		SurfaceViewRender glRender;
		int userid = -1;
		int streamindex = 0;
	}

	private final SparseArray<Bind> mBinds = new SparseArray<>();
	private final ExecutorService mDrawExecutor = Executors.newSingleThreadExecutor();

	private synchronized int addBind(Bind bind) {
		int index = 0;
		while (mBinds.get(index) != null) {
			index++;
		}
		mBinds.put(index, bind);
		return index;
	}

	/**
	 * @return the bind index that SetVideoUser and UnBindVideo take
	 */
	public int bindVideo(SurfaceHolder holder) {
		Bind bind = new Bind();
		bind.renderer = new VideoRenderer(holder);
		return addBind(bind);
	}

	public int bindVideo(AnyChatGLSurfaceView view) {
		Bind bind = new Bind();
		bind.glRender = new SurfaceViewRender(view);
		int index = addBind(bind);
		bind.glRender.SetVideoIndex(index);
		return index;
	}

	/**
	 * Binds by user and stream; UnBindVideo2 takes the same pair, so the stream index is returned.
	 */
	public int bindVideo2(int userid, int streamindex, SurfaceHolder holder) {
		SetVideoUserEx(bindVideo(holder), userid, streamindex);
		return streamindex;
	}

	public int bindVideo2(int userid, int streamindex, AnyChatGLSurfaceView view) {
		SetVideoUserEx(bindVideo(view), userid, streamindex);
		return streamindex;
	}

	public void SetVideoUser(int index, int userid) {
		SetVideoUserEx(index, userid, 0);
	}

	public synchronized void SetVideoUserEx(int index, int userid, int streamindex) {
		Bind bind = mBinds.get(index);
		if (bind == null) {
			return;
		}
		bind.userid = userid;
		bind.streamindex = streamindex;
		if (bind.glRender != null) {
			bind.glRender.SetUserId(userid);
			bind.glRender.SetStreamIndex(streamindex);
		}
	}

	public synchronized void UnBindVideo(int index) {
		Bind bind = mBinds.get(index);
		if (bind != null) {
			mBinds.remove(index);
			if (bind.glRender != null) {
				bind.glRender.release();
			}
		}
	}

	public synchronized void UnBindVideo2(int userid, int streamindex) {
		for (int i = mBinds.size() - 1; i >= 0; i--) {
			Bind bind = mBinds.valueAt(i);
			if (bind.userid == userid && bind.streamindex == streamindex) {
				UnBindVideo(mBinds.keyAt(i));
			}
		}
	}

	public void setMaxCutScale(int userid, float scale) {
		setMaxCutScaleEx(userid, 0, scale);
	}

	/**
	 * The share of the frame that may be cut off to fill the view: 0 fits the whole frame.
	 */
	public synchronized void setMaxCutScaleEx(int userid, int streamindex, float scale) {
		for (int i = 0; i < mBinds.size(); i++) {
			Bind bind = mBinds.valueAt(i);
			if (bind.userid == userid && bind.streamindex == streamindex && bind.glRender != null) {
				bind.glRender.SetFactor(scale);
			}
		}
	}

	/**
	 * Called by the engine with an I420 frame of a user's stream; every bind of that stream draws it.
	 */
	public synchronized void OnVideoFrame(int userid, int streamindex, byte[] i420, int width, int height,
			int rotation, int mirror) {
		byte[] argb = null;
		for (int i = 0; i < mBinds.size(); i++) {
			Bind bind = mBinds.valueAt(i);
			if (bind.userid != userid || bind.streamindex != streamindex) {
				continue;
			}
			if (bind.glRender != null) {
				bind.glRender.SetVideoWidth(width);
				bind.glRender.SetVideoHeight(height);
				bind.glRender.DrawYuvBuffer(i420, rotation, mirror);
			} else {
				if (argb == null) {
					argb = I420ToArgb(i420, width, height);
				}
				bind.renderer.SetVideoSize(width, height);
				DrawBitmapRunnable draw = new DrawBitmapRunnable();
				draw.set(bind.renderer, argb, rotation, mirror);
				mDrawExecutor.execute(draw);
			}
		}
	}

	/**
	 * Converts I420 to the byte order of an ARGB_8888 bitmap's pixels (R, G, B, A).
	 */
	static byte[] I420ToArgb(byte[] i420, int width, int height) {
		byte[] out = new byte[width * height * 4];
		int frame = width * height;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int y = (i420[row * width + col] & 0xFF) - 16;
				int uv = (row / 2) * (width / 2) + col / 2;
				int u = (i420[frame + uv] & 0xFF) - 128;
				int v = (i420[frame + frame / 4 + uv] & 0xFF) - 128;
				int o = (row * width + col) * 4;
				out[o] = clamp(1.164f * y + 1.596f * v);
				out[o + 1] = clamp(1.164f * y - 0.392f * u - 0.813f * v);
				out[o + 2] = clamp(1.164f * y + 2.017f * u);
				out[o + 3] = (byte) 0xFF;
			}
		}
		return out;
	}

	private static byte clamp(float value) {
		return (byte) Math.max(0, Math.min(255, Math.round(value)));
	}
}
