/*
 * Wraps one AnyChatGLRender in a GLES 2 view. The setters pass the index and matrix inputs
 * straight to the renderer, while setYUVData stores a frame and then asks for a redraw.
 */
package com.soltetra.anychat;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * A GLSurfaceView that draws I420 video frames with AnyChatGLRender, one frame per request.
 */
public class AnyChatGLSurfaceView extends GLSurfaceView {

	private final AnyChatGLRender mRender = new AnyChatGLRender();

	public AnyChatGLSurfaceView(Context context) {
		super(context);
		// The client version has to be set before setRenderer, because GLSurfaceView rejects the
		// call once a renderer is set.
		setEGLContextClientVersion(2);
		setRenderer(mRender);
		// In this mode nothing draws until requestRender, so new frames appear only through
		// setYUVData.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void SetVideoIndex(int index) {
		mRender.SetVideoIndex(index);
	}

	public void computeMatrix(int videoWidth, int videoHeight, int rotation, int mirror, float factor) {
		mRender.computeMatrix(videoWidth, videoHeight, rotation, mirror, factor, false);
	}

	public void setYUVData(int width, int height, byte[] y, byte[] u, byte[] v, int yuvCount) {
		mRender.setYUVRenderData(width, height, y, u, v, yuvCount);
		requestRender();
	}

	public void release() {
		mRender.release();
	}
}
