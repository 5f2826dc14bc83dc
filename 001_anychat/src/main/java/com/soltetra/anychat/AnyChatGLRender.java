/*
 * Draws planar YUV 4:2:0 frames on a GLSurfaceView. It uploads the Y, U and V planes as three
 * luminance textures, and the fragment shader converts them to RGB. Callers queue frames through
 * setYUVRenderData, and each onDrawFrame call on the GL thread draws the head of the queue and
 * removes it; both sides hold mutex. computeMatrix shrinks the quad's vertices and builds the MVP
 * matrix for aspect, rotation, mirroring and zoom, and it empties the queue whenever its inputs
 * change. Frames are dropped until onSurfaceCreated has built the program and textures.
 */
package com.soltetra.anychat;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AnyChatGLRender implements GLSurfaceView.Renderer {

	/**
	 * One queued frame: the three plane arrays wrapped without copying, the luma width and height,
	 * and the caller's frame counter.
	 */
	static class VideoData {
		ByteBuffer yData;
		ByteBuffer uData;
		ByteBuffer vData;

		int yuvWidth;
		int yuvHeight;
		int yuvCount;
	}

	/**
	 * 片元着色器
	 */
	private static final String FRAGMENT_SHADER =
		"precision mediump float;\n" +
		"varying vec2 v_texPosition;\n" +
		"uniform sampler2D sampler_y;\n" +
		"uniform sampler2D sampler_u;\n" +
		"uniform sampler2D sampler_v;\n" +
		"\n" +
		"void main()\n" +
		"{\n" +
		"    float y,u,v;\n" +
		"    y = texture2D(sampler_y,v_texPosition).r;\n" +
		"    u = texture2D(sampler_u,v_texPosition).r - 0.5;\n" +
		"    v = texture2D(sampler_v,v_texPosition).r - 0.5;\n" +
		"\n" +
		"    vec3 rgb;\n" +
		"    rgb.r = y + 1.403 * v;\n" +
		"    rgb.g = y - 0.344 * u - 0.714 * v;\n" +
		"    rgb.b = y + 1.770 * u;\n" +
		"\n" +
		"    gl_FragColor = vec4(rgb,1);\n" +
		"}";

	/**
	 * 顶点着色器
	 */
	private static final String VERTEX_SHADER =
		"attribute vec4 av_Position;\n" +
		"attribute vec2 af_Position;\n" +
		"varying vec2 v_texPosition;\n" +
		"uniform mat4 mvpMatrix;\n" +
		"\n" +
		"void main()\n" +
		"{\n" +
		"    v_texPosition = af_Position;\n" +
		"    gl_Position = av_Position * mvpMatrix;\n" +
		"}";
	

	/**shader的内容**/
	private String mVertexShader = VERTEX_SHADER;
	private String mFragmentShader = FRAGMENT_SHADER;

	/**顶点坐标**/
	private final static float vertexData[] =
	{
		-1f, -1f,  //左下角
		1f, -1f,  //右下角
		-1f, 1f,  //左上角
		1f, 1f,  //右上角
	};
	/**纹理坐标**/
	private final static float textureData[] =
	{
		0f, 1f,
		1f, 1f,
		0f, 0f,
		1f, 0f,
	};
	/**
	 * Direct, native-order buffers, as glVertexAttribPointer requires; computeMatrix rewrites
	 * vertexBuffer, while textureBuffer stays fixed.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	/**YUV渲染Program**/
	private int program_yuv;
	/**平移缩放旋转Matrix**/
	private float mMatrix[] = new float[16];

	/**
	 * Attribute and uniform locations for the current program_yuv, looked up again in
	 * initRenderYUV whenever the context is recreated.
	 */
	private int avPosition_yuv;
	private int afPosition_yuv;
	private int mvpMatrix;
	private int sampler_y;
	private int sampler_u;
	private int sampler_v;
	/**
	 * Texture names for the Y, U and V planes, which renderYUV binds to units 0, 1 and 2.
	 */
	private int[] textureId_yuv;

	/**
	 * Guards the queue, the vertices and the matrix between the GL thread and callers of
	 * setYUVRenderData, computeMatrix and release.
	 */
	private final Object mutex = new Object();

	/**
	 * -1 marks sizes not yet known; onSurfaceChanged sets the view size, and the public
	 * computeMatrix sets the video size and options.
	 */
	private int mViewWidth = -1;
	private int mViewHeight = -1;
	private int mVideoWidth = -1;
	private int mVideoHeight = -1;
	private float mFactor = 0.3f;
	/**
	 * -1 means no rotation; a non-zero mMirror flips the image horizontally.
	 */
	private int mRotation = -1;
	private int mMirror = 0;

	/**
	 * Set on the GL thread and read by other callers, hence volatile.
	 */
	private volatile boolean isInit = false;
	// 用于YUV渲染
	private BlockingQueue<VideoData> mVideoQueue = new LinkedBlockingQueue<VideoData>();

	public AnyChatGLRender() {
		/**
		 * 顶点坐标和纹理坐标初始化示意图
		 *
		 * 顶点坐标            纹理坐标
		 * a—— b             a(0,1)——b(1,1)
		 * |   |               |     |
		 * c——d                c(0,0)——d(1,0)
		 *
		 * 图片 OpenGL library 是以左下角为 (0,0)展示的，
		 * 而通常图像图片都是以左上角为 (0,0)，
		 * 所以存在左上角和左下角位置颠倒的问题
		 * 这里通过 "翻转纹理坐标" 来解决
		 */

		// 顶点坐标
		vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer()
				.put(vertexData);
		// put leaves the position at the end, so the buffer is rewound for GL to read from the
		// first vertex.
		vertexBuffer.position(0);

		// 纹理坐标
		textureBuffer = ByteBuffer.allocateDirect(textureData.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer()
				.put(textureData);
		textureBuffer.position(0);
	}

	/**
	 * glsurfaceview 创建时回调
	 *
	 * @param gl
	 * @param config
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Called again whenever the EGL context is recreated, for example after a pause, and the
		// old program and textures went with the old context, so they are created anew each time.
		initRenderYUV();

	}

	/**
	 * glsurfaceview 大小发生变化时回调
	 *
	 * @param gl
	 * @param width
	 * @param height
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		/**设置opengl的渲染窗口**/
		GLES20.glViewport(0, 0, width, height);
		// The forced flag makes the quad be rebuilt for the new view size even when the video
		// settings are unchanged.
		computeMatrix(width, height);
	}

	/**
	 * 绘制每一帧时回调
	 *
	 * @param gl
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (mutex) {
			// Returns without clearing the screen when no frame is queued or setup is not done.
			if (mVideoQueue == null || mVideoQueue.isEmpty() ||
				mVideoQueue.peek() == null || !isInit) {
				return;
			}

			// YUV渲染
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			/** 设置背景颜色**/
			GLES20.glClearColor(0, 0, 0, 1);

			if (mVideoQueue.peek() != null) {
				renderYUV(mVideoQueue.peek());
			}
			// Each queued frame is drawn at most once; a frame that fails renderYUV's checks is
			// still discarded here.
			mVideoQueue.remove();
		}
	}

	private void initRenderYUV() {
		program_yuv = AnyChatGLUtil.createProgram(mVertexShader, mFragmentShader);

		avPosition_yuv = GLES20.glGetAttribLocation(program_yuv, "av_Position");
		afPosition_yuv = GLES20.glGetAttribLocation(program_yuv, "af_Position");

		mvpMatrix = GLES20.glGetUniformLocation(program_yuv, "mvpMatrix");

		sampler_y = GLES20.glGetUniformLocation(program_yuv, "sampler_y");
		sampler_u = GLES20.glGetUniformLocation(program_yuv, "sampler_u");
		sampler_v = GLES20.glGetUniformLocation(program_yuv, "sampler_v");

		textureId_yuv = new int[3];
		//创建纹理
		GLES20.glGenTextures(3, textureId_yuv, 0);

		// All three plane textures get the same clamping and linear filtering.
		for (int i = 0; i < 3; i++) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[i]);
			// 环绕（超出纹理坐标范围）  （s==x t==y r==z）. GLES 2.0 samples a texture whose size
			// is not a power of two as black unless it clamps to the edge.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			// 过滤（纹理像素映射到坐标点）  （缩小、放大：GL_LINEAR线性）
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		}

		// Only from here on does setYUVRenderData queue frames and computeMatrix build geometry.
		isInit = true;
	}

	
	public void setYUVRenderData(int width, int height, byte[] y, byte[] u, byte[] v, int yuvCount) {
		synchronized (mutex) {
			// Frames that arrive before the surface exists are dropped rather than queued.
			if (!isInit) {
				return;
			}
	
			VideoData videoData = new VideoData();
			videoData.yData = ByteBuffer.wrap(y);
			videoData.uData = ByteBuffer.wrap(u);
			videoData.vData = ByteBuffer.wrap(v);
			videoData.yuvWidth = width;
			videoData.yuvHeight = height;
			videoData.yuvCount = yuvCount;
	
			if (mVideoQueue != null) {
				mVideoQueue.add(videoData);
			}
		}
	}
	private int mVideoIndex = -1;
	public void SetVideoIndex(int index)
	{
		mVideoIndex = index;
	}
	/**
	 * 渲染一帧YUV数据
	 */
	private void renderYUV(VideoData videoData) {
		// A frame with a non-positive size or a missing plane is skipped, and GL state is left
		// untouched.
		if (videoData.yuvWidth <= 0 || videoData.yuvHeight <= 0 || videoData.yData == null || videoData.uData == null || videoData.vData == null) {
			return;
		}
		GLES20.glUseProgram(program_yuv);

		GLES20.glUniformMatrix4fv(mvpMatrix , 1, false, mMatrix, 0);
		
		GLES20.glEnableVertexAttribArray(avPosition_yuv);
		// The stride of 8 bytes is two floats per vertex, matching the x,y pairs in both buffers.
		GLES20.glVertexAttribPointer(avPosition_yuv, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
		GLES20.glEnableVertexAttribArray(afPosition_yuv);
		GLES20.glVertexAttribPointer(afPosition_yuv, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);

		/** 激活纹理单元0 **/
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[0]);
		// Uploads the full-size Y plane at one byte per texel as luminance, so the shader reads it
		// from .r.
		GLES20.glTexImage2D(
			GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
			videoData.yuvWidth, videoData.yuvHeight, 0, GLES20.GL_LUMINANCE,
			GLES20.GL_UNSIGNED_BYTE, videoData.yData);

		/**  激活纹理单元1 **/
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[1]);
		// U and V are half the width and half the height: for 640×480 video each is a 320×240
		// texture.
		GLES20.glTexImage2D(
			GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
			videoData.yuvWidth / 2, videoData.yuvHeight / 2, 0, GLES20.GL_LUMINANCE,
			GLES20.GL_UNSIGNED_BYTE, videoData.uData);

		/**  激活纹理单元2 **/
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[2]);
		GLES20.glTexImage2D(
			GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
			videoData.yuvWidth / 2, videoData.yuvHeight / 2, 0, GLES20.GL_LUMINANCE,
			GLES20.GL_UNSIGNED_BYTE, videoData.vData);

		// Points each sampler at the texture unit its plane was bound to above.
		GLES20.glUniform1i(sampler_y, 0);
		GLES20.glUniform1i(sampler_u, 1);
		GLES20.glUniform1i(sampler_v, 2);
		/** 开始绘制 **/
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Runs on a view size change: it keeps the last video settings and forces a recompute.
	 */
	private void computeMatrix(int vw, int vh) {
		mViewWidth = vw;
		mViewHeight = vh;
		computeMatrix(mVideoWidth, mVideoHeight, mRotation, mMirror, mFactor, true);
	}

	/**
	 * 重新计算MVP矩阵
	 *
	 * @param videoWidth  视频宽度
	 * @param videoHeight 视频高度
	 * @param rotation    需要旋转的角度,-1不旋转
	 * @param mirror      是否需要镜像,非0值为镜像
	 * @param factor      缩小因子,0-1之间,0代表不缩小
	 */
	public void computeMatrix(int videoWidth, int videoHeight, int rotation, int mirror, float factor, boolean isViewChanged) {
		synchronized (mutex) {
			// Skips the work when nothing changed, except when the view size changed after setup.
			// Holds the lock that onDrawFrame draws under, so a caller on another thread never
			// changes the quad or the matrix in the middle of a frame.
			if (mVideoWidth == videoWidth && mVideoHeight == videoHeight &&
				mFactor == factor && mRotation == rotation &&
				mMirror == mirror && !(isViewChanged && isInit))
				return;
			mVideoWidth = videoWidth;
			mVideoHeight = videoHeight;
			mRotation = rotation;
			mMirror = mirror;
			mFactor = factor;

			// Any change empties the queue, so no frame queued under the old settings is drawn
			// with the new geometry.
			if (mVideoQueue != null)
			{
				if (!mVideoQueue.isEmpty())
					mVideoQueue.clear();
			}
			// Before setup the new values are still stored, so the first view-size callback after
			// onSurfaceCreated builds the geometry from them.
			if (!isInit)
				return;

			float vFactor = mFactor > 1 ? 1f : mFactor;

			// A quarter turn swaps the displayed width and height.
			if (rotation == 90 || rotation == 270) {
				int t = videoWidth;
				videoWidth = videoHeight;
				videoHeight = t;
			}

			// Example: a 1080×1920 view with 640×480 video gives wRatio 1.6875 and hRatio 4, so
			// fullScreenFactor ≈ 2.37 and fitFactor ≈ 0.42.
			float wRatio = (float) mViewWidth / videoWidth;
			float hRatio = (float) mViewHeight / videoHeight;

			float maxRatio = Math.max(wRatio, hRatio);
			float minRatio = Math.min(wRatio, hRatio);
			float fullScreenFactor = maxRatio / minRatio;

			float fitFactor = minRatio / maxRatio;

			// 旋转90或270的话,尽量全屏
			if (rotation == 90 || rotation == 270) {
				vFactor = 1f;
			} else {
				// vFactor ranges from fitFactor (fit inside the view) to 1 (fill the view).
				vFactor = Math.max(vFactor, fitFactor);
			}

			// Size of the video scaled to fit inside the view; in the example, 640×480 × 1.6875
			// gives 1080×810.
			int imageWidth_new = Math.round(videoWidth * minRatio);
			int imageHeight_new = Math.round(videoHeight * minRatio);

			// In the example ratio1 = 1 and ratio2 = 1920/810 ≈ 2.37, so the quad spans y from
			// about -0.42 to 0.42, which letterboxes the fit.
			float ratio1 = (float) mViewWidth / imageWidth_new;
			float ratio2 = (float) mViewHeight / imageHeight_new;

			float[] vertexDatas;
			// With a quarter turn the ratios swap axes, because the rotation in mMatrix turns the
			// quad afterwards.
			if (rotation == 90 || rotation == 270) {
				vertexDatas = new float[]{
						vertexData[0] / ratio2, vertexData[1] / ratio1,
						vertexData[2] / ratio2, vertexData[3] / ratio1,
						vertexData[4] / ratio2, vertexData[5] / ratio1,
						vertexData[6] / ratio2, vertexData[7] / ratio1};
			} else {
				vertexDatas = new float[]{
						vertexData[0] / ratio1, vertexData[1] / ratio2,
						vertexData[2] / ratio1, vertexData[3] / ratio2,
						vertexData[4] / ratio1, vertexData[5] / ratio2,
						vertexData[6] / ratio1, vertexData[7] / ratio2};
			}

			// clear resets the position and limit so the eight new floats overwrite the old ones;
			// position(0) lets the next draw read from the start.
			vertexBuffer.clear();
			vertexBuffer.put(vertexDatas).position(0);

			// The matrix is rebuilt from identity each time, applying mirror, then rotation, then
			// a uniform scale.
			Matrix.setIdentityM(mMatrix, 0);

			if (mMirror != 0) {
				Matrix.scaleM(mMatrix, 0, -1f, 1f, 1f);
			}

			if (mRotation != -1) {
				Matrix.rotateM(mMatrix, 0, mRotation, 0, 0, 1f);
			}

			// The scale is vFactor × fullScreenFactor. With vFactor = fitFactor it is 1, the plain
			// fit. With vFactor = 1 it is maxRatio/minRatio, which enlarges the fit until it fills
			// the view (≈2.37 in the example, taking y from 0.42 to 1).
			Matrix.scaleM(mMatrix, 0, vFactor * fullScreenFactor, vFactor * fullScreenFactor, 1f);
		}
	}

	/**
	 * Drops only the queued frames; the GL program and textures are left as they are.
	 */
	public void release() {
		synchronized (mutex) {
			if (mVideoQueue != null)
				mVideoQueue.clear();
		}
	}
}
