package com.soltetra.anychat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * Draws ARGB video frames on a SurfaceHolder, scaled to fit, turned by the rotation in degrees
 * and mirrored when asked.
 */
class VideoRenderer {

	private final SurfaceHolder mHolder;
	private Bitmap mBitmap;
	private int mWidth;
	private int mHeight;

	VideoRenderer(SurfaceHolder holder) {
		mHolder = holder;
	}

	/**
	 * Sets the size of the frames that follow; a change makes a new bitmap.
	 */
	synchronized void SetVideoSize(int width, int height) {
		if (mBitmap == null || width != mWidth || height != mHeight) {
			mWidth = width;
			mHeight = height;
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
	}

	synchronized void DrawByteBuffer(byte[] pixel, int rotation, int mirror) {
		if (mBitmap == null || pixel == null || pixel.length < mWidth * mHeight * 4) {
			return;
		}
		mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixel, 0, mWidth * mHeight * 4));
		Canvas canvas = mHolder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			Rect frame = mHolder.getSurfaceFrame();
			Matrix matrix = new Matrix();
			matrix.postTranslate(-mWidth / 2f, -mHeight / 2f);
			matrix.postScale(mirror != 0 ? -1 : 1, 1);
			matrix.postRotate(rotation);
			boolean turned = rotation % 180 != 0;
			float scale = Math.min(frame.width() / (float) (turned ? mHeight : mWidth),
					frame.height() / (float) (turned ? mWidth : mHeight));
			matrix.postScale(scale, scale);
			matrix.postTranslate(frame.width() / 2f, frame.height() / 2f);
			canvas.drawColor(0xFF000000);
			canvas.drawBitmap(mBitmap, matrix, null);
		} finally {
			mHolder.unlockCanvasAndPost(canvas);
		}
	}
}
