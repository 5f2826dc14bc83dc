/*
 * Splits each packed I420 frame into separate Y, U and V arrays and hands them, with the frame
 * size, to the GL surface view for drawing. The video size must be set through the setters before
 * DrawYuvBuffer is called. DrawYuvBuffer first updates the view's matrix with the given rotation
 * and mirror, then copies the planes and passes along a running frame count. release stops further
 * drawing and resets the ids.
 */
package com.soltetra.anychat;

class SurfaceViewRender {

	private volatile AnyChatGLSurfaceView mSurfaceView;
	private volatile boolean isInit = false;

	private int mUserid = -1;
	private int mStreamIndex = -1;
	private int mVideoIndex = -1;

	private int mVideoWidth = -1;
	private int mVideoHeight = -1;
	private float mFactor = 0.3f;

	private int mYuvCount = 0;

	public SurfaceViewRender(AnyChatGLSurfaceView surfaceView)
	{
		// A null view leaves isInit false, so every later draw and release call returns at once.
		if (surfaceView == null) {
			return;
		}

		mSurfaceView = surfaceView;
		isInit = true;

		mUserid = 0;
		mVideoIndex = 0;

		AnyChatCoreSDK.GetSDKOptionInt(245);
		AnyChatCoreSDK.SetSDKOptionInt(87, 4);
		AnyChatCoreSDK.Log("[AnyChat] Use AnyChat GL display mode,V0.1.2(Build time:Nov 1 2022 16:41:44)");
	}

	public int GetUserId() {
		return mUserid;
	}
	public int GetStreamIndex() {
		return mStreamIndex;
	}
	public void SetUserId(int userid) {
		mUserid = userid;
	}
	public void SetStreamIndex(int index) {
		mStreamIndex = index;
	}
	public void SetVideoIndex(int index)
	{
		mVideoIndex = index;
		if (mSurfaceView != null && isInit) {
			mSurfaceView.SetVideoIndex(mVideoIndex);
		}
	}
	public AnyChatGLSurfaceView GetSurfaceView() {
		return mSurfaceView;
	}
	public int GetVideoWidth() { return mVideoWidth; }
	public int GetVideoHeight() { return mVideoHeight; }
	public void SetVideoWidth(int w) { mVideoWidth = w; }
	public void SetVideoHeight(int h) { mVideoHeight = h; }
	public void SetFactor(float f) {
		mFactor = f;
	}

	public synchronized void DrawYuvBuffer (byte[] mPixel, int rotation, int mirror) {
		if (mSurfaceView == null || mPixel == null || !isInit) {
			return;
		}
		mSurfaceView.computeMatrix(mVideoWidth, mVideoHeight, rotation, mirror, mFactor);

		// Plane sizes for 4:2:0: a 640×480 frame has a 307200-byte Y plane and 76800-byte U and V
		// planes, with U starting at offset 307200 and V at offset 384000.
		byte[] yuvData_y = new byte [mVideoWidth * mVideoHeight];
		byte[] yuvData_u = new byte [mVideoWidth * mVideoHeight/4];
		byte[] yuvData_v = new byte [mVideoWidth * mVideoHeight/4];

		if (mVideoWidth * mVideoHeight >= 0)
		{
			System.arraycopy(mPixel, 0, yuvData_y, 0, mVideoWidth * mVideoHeight);
			System.arraycopy(mPixel, mVideoWidth * mVideoHeight, yuvData_u, 0, mVideoWidth * mVideoHeight/4);
			System.arraycopy(mPixel, mVideoWidth * mVideoHeight*5/4, yuvData_v, 0, mVideoWidth * mVideoHeight/4);
		}

		mSurfaceView.setYUVData(mVideoWidth, mVideoHeight, yuvData_y, yuvData_u, yuvData_v, mYuvCount);

		mYuvCount++;
	}
	
	public synchronized void release() {
		if (mSurfaceView == null || !isInit)
			return;

		// Cleared first, so DrawYuvBuffer, which takes the same lock, stops at its guard from then
		// on.
		isInit = false;
		mSurfaceView.release();

		mUserid = -1;
		mVideoIndex = -1;
	}
}
