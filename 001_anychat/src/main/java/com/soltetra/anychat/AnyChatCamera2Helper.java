/*
 * Drives a Camera2 device on its own handler thread. Each preview frame is converted to a packed
 * YUV 4:2:0 byte array and fed into the core SDK's video input, for either the default stream or a
 * numbered extra stream. A session starts through InnerInitCamera (preview drawn on a
 * SurfaceHolder, normally via surfaceCreated) or InitCamera (no on-screen preview, caller-given
 * size). Both start the thread and call openCamera, which picks the output size, fps range and
 * ImageReader in setUpCameraOutputs before asking the system to open the device. The open callback
 * builds the capture session in startPreview, and the reader's listener converts frames and
 * forwards them while CaptureControl has capture enabled. CloseCamera tears down session, device,
 * reader and thread, and SwitchCamera closes and reopens with the other id in the same mode.
 */
package com.soltetra.anychat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnyChatCamera2Helper implements SurfaceHolder.Callback{

	/**
	 * These facing values are reported to the SDK, and they also serve as camera ids, since
	 * SelectVideoCapture matches a facing value against the numeric id.
	 */
	public final int CAMERA_FACING_BACK = 0;
	public final int CAMERA_FACING_FRONT = 1;

	//相机支持的方向
	private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
	static {
		ORIENTATIONS.append(Surface.ROTATION_0, 90);
		ORIENTATIONS.append(Surface.ROTATION_90, 0);
		ORIENTATIONS.append(Surface.ROTATION_180, 270);
		ORIENTATIONS.append(Surface.ROTATION_270, 180);
	}
	/**
	 * Sorts sizes ascending by width, then by height, so 640x360 < 640x480 < 1280x720.
	 * setUpCameraOutputs relies on this order to take the smallest size that fits.
	 */
	static class CameraSizeComparator implements Comparator<Size> {
		public int compare(Size lhs, Size rhs) {
			if (lhs.getWidth() == rhs.getWidth()) {
				return Integer.compare(lhs.getHeight(), rhs.getHeight());
			} else if (lhs.getWidth() > rhs.getWidth()) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	private Activity mContext;
	private AnyChatCoreSDK mAnyChatCoreSDK;
	private CameraManager mCameraManager;
	private HandlerThread mBackgroundThread;
	private Handler mBackgroundHandler;
	private ImageReader mImageReader;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * This is boxed because CameraCharacteristics.get returns Integer. It is filled from
	 * SENSOR_ORIENTATION and compared with 90 in setUpCameraOutputs.
	 */
	private Integer mCameraOrientation = 0;  //摄像头方向
	private int mDeviceOrientation = 0;  //手机方向
	/**
	 * Starts as back facing and is overwritten from LENS_FACING each time outputs are set up. This
	 * is the value reported to the SDK under option 100.
	 */
	private Integer mCameraFacing = CAMERA_FACING_BACK;
	private Size mPreviewSize;
	/**
	 * Starts as "1", the front-facing constant as text. SelectVideoCapture and SwitchCamera
	 * replace it, and both openCamera and setUpCameraOutputs read it, so it has to be chosen
	 * before init.
	 */
	private String mCameraId = String.valueOf(CAMERA_FACING_FRONT);
	private CameraDevice mCameraDevice;   //用于连接Camera2
	private CaptureRequest.Builder mPreviewRequestBuilder;
	private CameraCaptureSession mCaptureSession;
	private CaptureRequest mPreviewRequest;
	private CameraCaptureSession mPreviewSession;
	private CameraCharacteristics mCameraCharacteristics;
	/**
	 * Checked for every frame in the reader listener. Frames are converted even while this is
	 * false, but they are only passed to the SDK while it is true.
	 */
	private boolean bNeedCapture = false;
	/**
	 * -1 means no output is configured. setUpCameraOutputs sets 8, which getBytesFromImageAsType
	 * turns into VU-interleaved chroma, and CaptureControl only announces a format while this is
	 * not -1.
	 */
	private int mVideoPixfmt = -1;
	private int mStreamIndex = 0;
	/**
	 * Used as the target for findClosestFpsRange and as the frame rate that CaptureControl
	 * reports.
	 */
	private final int mTargetFps = 25; // set default fps

	private Range<Integer> mFpsRange;

	/**
	 * Decides which mode SwitchCamera reopens in, and whether setUpCameraOutputs takes its size
	 * from mExternalWidth and mExternalHeight.
	 */
	private boolean isExternalCaptured = false;
	private int mExternalWidth = 0;
	private int mExternalHeight = 0;

	/**
	 * Declared volatile so the value written by the calling thread is seen by onOpened on the
	 * camera thread. While it is false, CloseCamera does nothing.
	 */
	private volatile boolean isInit = false;

	/**
	 * The camera starts with the new surface as its preview target. surfaceChanged does nothing,
	 * so a size change keeps the resolution chosen at start.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		InnerInitCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CloseCamera();
	}

	/**
	 * Every call that reaches the camera service uses mContext, and the stream-info calls use
	 * mAnyChatCoreSDK, so this has to be called first.
	 */
	public void SetContext(Activity context) {
		mContext = context;
		mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(mContext);
	}

	/**
	 * A nonzero index routes every format, option and frame call to the per-stream SDK functions.
	 * The index is read at setup time, so set it before init.
	 */
	public void SetStreamIndex(int streamId) {
		mStreamIndex = streamId;
	}

	/**
	 * Returns 0 if the camera list cannot be read.
	 */
	public int GetCameraNumber() {
		try {
			if (mCameraManager == null) {
				mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
			}
			return mCameraManager.getCameraIdList().length;
		} catch (CameraAccessException e) {
            e.printStackTrace();
        }
		return 0;
    }

	/**
	 * Picks the id whose numeric value equals facing, so facing 1 selects id "1". If no id
	 * matches, mCameraId keeps its value. The choice takes effect at the next open.
	 */
	public void SelectVideoCapture(int facing) {
		try {
			if (mCameraManager == null) {
				mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
			}
			for (String cameraId : mCameraManager.getCameraIdList()) {
				int intCameraId = Integer.parseInt(cameraId);
				if (facing == intCameraId) {
					mCameraId = cameraId;
					break;
				}
			}
		} catch (CameraAccessException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Does nothing on a device with a single camera. Otherwise it flips the id between "0" and "1"
	 * and closes with isSwitchCamera true, so the SurfaceHolder survives for the reopen.
	 */
	public void SwitchCamera() {
		try {
			if (mCameraManager == null) {
				mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
			}
			String[] cameras = mCameraManager.getCameraIdList();
			if (cameras.length == 1) {
				return;
			}

			mCameraId = mCameraId.equals("0") ? "1" : "0";
			if (mCameraManager != null) {
				CloseCamera(true);
				// Reset so that CaptureControl will not announce a format until setUpCameraOutputs
				// sets it again.
				mVideoPixfmt = -1;
			}
			// Reopens in the same mode the camera was started in.
			if (isExternalCaptured) {
				InitCamera(mExternalWidth, mExternalHeight);
			} else {
				InnerInitCamera(mSurfaceHolder);
			}
		} catch (Exception ex) {
			mVideoPixfmt = -1;
		}
	}

	/**
	 * External mode: there is no preview surface, the reader is the only session target, and the
	 * requested size is width by height.
	 */
	public void InitCamera(int width, int height) {
		mExternalWidth = width;
		mExternalHeight = height;
		isInit = true;
		isExternalCaptured = true;
		startBackgroundThread();
		openCamera();
	}

	public void InnerInitCamera(SurfaceHolder surfaceHolder) {
		mSurfaceHolder = surfaceHolder;
		isInit = true;
		isExternalCaptured = false;
		startBackgroundThread();
		openCamera();
	}

	/**
	 * An existing thread and handler are reused. CloseCamera nulls both, so the next init creates
	 * new ones.
	 */
	private void startBackgroundThread() {
		if (mBackgroundThread == null) {
			//开启后台线程
			mBackgroundThread = new HandlerThread("CameraBackground-Thread");
			mBackgroundThread.start();
		}
		if (mBackgroundHandler == null) {
			mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
		}
	}

	@SuppressLint("MissingPermission")
	private void openCamera() {
		// Outputs are prepared before the open request because onOpened calls startPreview
		// straight away on the background thread, and startPreview needs mImageReader and
		// mFpsRange.
		closePreviewSession();
		setUpCameraOutputs();
		if (mCameraManager == null) {
			mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
		}

		// The result arrives asynchronously in mStateCallback on mBackgroundHandler, so this
		// method returns before the device is open.
		try {
			//打开camera2
			mCameraManager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
		} catch (CameraAccessException e) {
			e.printStackTrace();
			AnyChatCoreSDK.Log("AnyChatCamera2Helper CameraAccessException camera opening.");
		}

		AnyChatCoreSDK.Log("[AnyChat] Use AnyChat Camera2 Api, V0.0.1(Build time:Feb 22 2022 14:41:38)");
	}

	private void closePreviewSession() {
		if (mPreviewSession != null) {
			mPreviewSession.close();
			mPreviewSession = null;
		}
	}

	public void setCameraDisplayOrientation() {
	}

	/**
	 * Reads the characteristics of mCameraId, chooses the preview size, creates the ImageReader
	 * and tells the SDK the input format. If the camera has no stream configuration map, it
	 * returns early and leaves the earlier reader and format as they were.
	 */
	private void setUpCameraOutputs() {
		if (mCameraManager == null) {
			mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
		}
		try {
			mCameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
			//获取StreamConfigurationMap，它是管理摄像头支持的所有输出格式和尺寸
			StreamConfigurationMap map = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
			if (map == null) {
				return;
			}

			//屏幕的方向
			mDeviceOrientation = mContext.getWindowManager().getDefaultDisplay().getRotation();
			//相机方向（摄像头传感器的方向）
			mCameraOrientation = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

			//获取摄像头支持调整方向，前置，后置
			Integer facing = mCameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
			if(facing != null) {
				if(facing == CameraCharacteristics.LENS_FACING_FRONT)
					mCameraFacing = CAMERA_FACING_FRONT;
				else
					mCameraFacing = CAMERA_FACING_BACK;
			}

			AnyChatCoreSDK.Log("AnyChatCamera2Helper device orientation=" + mDeviceOrientation + ", camera orientation=" + mCameraOrientation + ", facing=" + mCameraFacing);

			// Option 103 is set to mode 2 only for a front camera whose sensor is mounted at 90
			// degrees, and to 0 otherwise.
			int ANYCHAT_DEVICE_MODE_DEFAULT = 0;
			int ANYCHAT_DEVICE_MODE_PAD = 2;
			if(mCameraOrientation == 90 && mCameraFacing == CAMERA_FACING_FRONT){
				AnyChatCoreSDK.SetSDKOptionInt(103, ANYCHAT_DEVICE_MODE_PAD);
			}else{
				AnyChatCoreSDK.SetSDKOptionInt(103, ANYCHAT_DEVICE_MODE_DEFAULT);
			}

			setCameraDisplayOrientation();

			//获取预览支持类所支持的输出分辨率
			List<Size> sizeList = Arrays.asList(map.getOutputSizes(SurfaceTexture.class));
			// Arrays.asList gives a fixed-size list that can still be sorted. The ascending order
			// makes both searches below return the smallest candidate.
			Collections.sort(sizeList, new CameraSizeComparator());

			// The requested size comes from options 38 and 39 by default. It is replaced by the
			// external size, and then by stream info 38 and 39 when a stream index is set.
			int iSettingsWidth = AnyChatCoreSDK.GetSDKOptionInt(38);
			int iSettingsHeight = AnyChatCoreSDK.GetSDKOptionInt(39);

			if (isExternalCaptured) {
				iSettingsWidth = mExternalWidth;
				iSettingsHeight = mExternalHeight;
			}

			if (mStreamIndex != 0) {
				iSettingsWidth = mAnyChatCoreSDK.GetUserStreamInfoInt(-1, mStreamIndex, 38);
				iSettingsHeight = mAnyChatCoreSDK.GetUserStreamInfoInt(-1, mStreamIndex, 39);
			}

			boolean bSetPreviewSize = false;
			boolean bExistDefaultSize = false;
			int previewWidth = 0;
			int previewHeight = 0;
			// The size is chosen in order: an exact match, else the first size whose width or
			// height reaches the request, else 320x240 if offered, else the smallest. A request of
			// 800x600 among 320x240, 640x480 and 1280x720 gives 1280x720. A request of 1920x480
			// gives 640x480, because its height alone reaches 480.
			if (sizeList.size() != 1) {
				for (int i = 0; i < sizeList.size(); i++) {
					Size s = sizeList.get(i);
					if (s.getWidth() == iSettingsWidth && s.getHeight() == iSettingsHeight) {
						bSetPreviewSize = true;
						previewWidth = iSettingsWidth;
						previewHeight = iSettingsHeight;
						break;
					}
					// bExistDefaultSize is complete only when the loop runs to the end without an
					// exact match, and that is the only case in which it is consulted.
					if (s.getWidth() == 320 && s.getHeight() == 240) {
						bExistDefaultSize = true;
					}
				}
				if (!bSetPreviewSize) {
					for (int i = 0; i < sizeList.size(); i++) {
						Size s = sizeList.get(i);
						if (s.getWidth() >= iSettingsWidth || s.getHeight() >= iSettingsHeight) {
							bSetPreviewSize = true;
							previewWidth = s.getWidth();
							previewHeight = s.getHeight();
							break;
						}
					}
				}
			} else {
				bSetPreviewSize = true;
				previewWidth = sizeList.get(0).getWidth();
				previewHeight = sizeList.get(0).getHeight();
			}
			if (!bSetPreviewSize) {
				if (bExistDefaultSize) {
					previewWidth = 320;
					previewHeight = 240;
				} else {
					if (sizeList.size() > 0) {
						Size s = sizeList.get(0);
						previewWidth = s.getWidth();
						previewHeight = s.getHeight();
					}
				}
			}

			mPreviewSize = new Size(previewWidth, previewHeight);
			//初始化ImageRead，用于处理Capture Session返回的数据
			mImageReader = ImageReader.newInstance(previewWidth, previewHeight, ImageFormat.YUV_420_888, 2);
			mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
			// Format 8 selects VU interleaving in getBytesFromImageAsType.
			mVideoPixfmt = 8;
			mFpsRange = findClosestFpsRange(mTargetFps);

			// For an extra stream, a failed certificate check returns after the reader is created
			// but before the stream is enabled or told its format.
			if (mStreamIndex != 0) {
				int ANYCHAT_CERTFUNC3_ANDROIDMULCAMERA = 512;
				if (mAnyChatCoreSDK.CertCheck(2, ANYCHAT_CERTFUNC3_ANDROIDMULCAMERA) != 0) {
					AnyChatCoreSDK.Log("The current authorization certificate does not support multiple cameras.");
					return;
				}
				mAnyChatCoreSDK.SetUserStreamInfoInt(-1, mStreamIndex, 26, 1);
				// The reported frame rate is the upper bound of the chosen range, for example 30
				// for a 15-30 range.
				AnyChatCoreSDK.SetInputVideoFormatEx(mStreamIndex, 0, mVideoPixfmt, mPreviewSize.getWidth(), mPreviewSize.getHeight(), mFpsRange.getUpper(), 0);
				mAnyChatCoreSDK.SetUserStreamInfoInt(-1, mStreamIndex, 100, mCameraFacing);
			} else {
				AnyChatCoreSDK.SetSDKOptionInt(26, 1);
				AnyChatCoreSDK.SetInputVideoFormat(mVideoPixfmt, mPreviewSize.getWidth(), mPreviewSize.getHeight(), mFpsRange.getUpper(), 0);
				AnyChatCoreSDK.SetSDKOptionInt(100, mCameraFacing);
			}
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the flag first, then enables or disables input for the current stream. Unlike
	 * setUpCameraOutputs, it reports the reader's actual size and mTargetFps. When capture is off
	 * or no format is set, only option 26, or the stream's field 26, is set to 0.
	 */
	public void CaptureControl(boolean bCapture) {
		bNeedCapture = bCapture;
		if (bNeedCapture && mStreamIndex > 0) {
			int ANYCHAT_CERTFUNC3_ANDROIDMULCAMERA = 512;
			if (mAnyChatCoreSDK.CertCheck(2, ANYCHAT_CERTFUNC3_ANDROIDMULCAMERA) != 0) {
				AnyChatCoreSDK.Log("The current authorization certificate does not support multiple cameras.");
				return;
			}
		}
		if (bNeedCapture && mVideoPixfmt != -1) {
			try {

				if (mStreamIndex != 0) {
					mAnyChatCoreSDK.SetUserStreamInfoInt(-1, mStreamIndex, 26, 1);
					AnyChatCoreSDK.SetInputVideoFormatEx(mStreamIndex, 0, mVideoPixfmt, mImageReader.getWidth(), mImageReader.getHeight(), mTargetFps, 0);
					mAnyChatCoreSDK.SetUserStreamInfoInt(-1, mStreamIndex, 100, mCameraFacing);
				} else {
					AnyChatCoreSDK.SetSDKOptionInt(26, 1);
					AnyChatCoreSDK.SetInputVideoFormat(mVideoPixfmt, mImageReader.getWidth(), mImageReader.getHeight(), mTargetFps, 0);
					AnyChatCoreSDK.SetSDKOptionInt(100, mCameraFacing);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (mStreamIndex != 0) {
				mAnyChatCoreSDK.SetUserStreamInfoInt(-1, mStreamIndex, 26, 0);
			} else {
				AnyChatCoreSDK.SetSDKOptionInt(26, 0);
			}
		}
	}

	public void CloseCamera() {
		CloseCamera(false);
	}

	/**
	 * A switch keeps mSurfaceHolder so the reopen can draw to it. Teardown runs session, then
	 * device, then reader, then thread. The handler and thread are dropped even if closing fails;
	 * in that case the error is rethrown and isInit stays true.
	 */
	private void CloseCamera(boolean isSwitchCamera) {
		if (!isInit) {
			return;
		}
		if (mSurfaceHolder != null && !isSwitchCamera) {
			mSurfaceHolder = null;
		}

		try {
			if (mCaptureSession != null) {
				mCaptureSession.stopRepeating();
				mCaptureSession.close();
				mCaptureSession = null;
			}
			if (mCameraDevice != null) {
				mCameraDevice.close();
				mCameraDevice = null;
			}
			if (mImageReader != null) {
				mImageReader.close();
				mImageReader.setOnImageAvailableListener(null, null);
				mImageReader = null;
			}
		} catch (CameraAccessException e) {
			throw new RuntimeException("AnyChatCamera2Helper Interrupted while trying to lock camera closing.", e);
		} finally {
			mBackgroundHandler = null;
			if (mBackgroundThread != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					mBackgroundThread.quitSafely();
				}else{
					mBackgroundThread.quit();
				}
				mBackgroundThread = null;
			}
		}
		isInit = false;
	}

	/**
	 * Among the ranges that contain fps, picks the narrowest, since the measure reduces to upper
	 * minus lower, and ties keep the earlier range. For 25, [15,30] scores 15, [24,30] scores 6
	 * and [25,25] scores 0, so [25,25] wins. If no range contains fps, the first range is
	 * returned, and null if the camera lists none.
	 */
	private Range<Integer> findClosestFpsRange(int fps) {
		Range[] supportedFpsRanges = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

		if (supportedFpsRanges == null || supportedFpsRanges.length == 0) {
			return null;
		}

		Range<Integer> closestRange = supportedFpsRanges[0];
		int measure = 1000;
		for (Range<Integer> range : supportedFpsRanges) {
			if (range == null) {
				continue;
			}
			int curMeasure;
			int curLower = range.getLower();
			int curUpper = range.getUpper();
			if (curLower <= fps && curUpper >= fps) {
				curMeasure = (fps - curLower) + (curUpper - fps);
				if (curMeasure < measure) {
					closestRange = range;
					measure = curMeasure;
				}
			}

		}
		return closestRange;
	}

	/**
	 * Runs on the background thread once per frame. acquireLatestImage skips older queued frames,
	 * and the finally block closes the image so the two-buffer reader keeps flowing.
	 */
	private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
		private byte y[];

		@Override
		public void onImageAvailable(ImageReader reader) {
			Image image = null;
			try {
				image = reader.acquireLatestImage();
				if (image == null)
					return;
				// The array is replaced by the one the conversion returns, so this allocation only
				// serves as a non-null starting value.
				if (y == null) {
					y = new byte[image.getWidth() * image.getHeight() * 3 / 2];
				}
				if (image.getFormat() == ImageFormat.YUV_420_888) {
					y = getBytesFromImageAsType(image, mVideoPixfmt);

					if (y == null || y.length == 0)
						return;
					if (bNeedCapture) {
						try {
							//特定设备在传感器工作异常时的处理
							if(!AnyChatCoreSDK.mSensorWorkFine && (Build.MODEL.equals("AILABS_S1") || Build.MODEL.equals("SCP-XIKANG-3001 series"))) {
								//视频数据需要做旋转
								AnyChatCoreSDK.SetSDKOptionInt(97, 3);
							}

							// Extra streams use the stream-indexed input call. Both calls pass the
							// whole converted buffer.
							if (mStreamIndex != 0) {
								AnyChatCoreSDK.InputVideoDataEx(mStreamIndex, y, y.length, 0, 0);
							} else {
								AnyChatCoreSDK.InputVideoData(y, y.length, 0);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (image != null) {
					try {
						image.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Packs a YUV_420_888 image into a tightly packed width*height*3/2 array, Y rows first, then
	 * chroma in the layout named by type. For 640x480 that is 307200 Y bytes, 76800 U and 76800 V,
	 * 460800 bytes in all. It closes the image itself and returns null on any exception.
	 */
	public static byte[] getBytesFromImageAsType(Image image, int type) {
		try {
			Image.Plane[] planes = image.getPlanes();
			int width = image.getWidth();
			int height = image.getHeight();

			byte[] yuvBytes = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];

			// 目标数组的装填到的位置
			int dstIndex = 0;
			byte[] uBytes = new byte[width * height / 4];
			byte[] vBytes = new byte[width * height / 4];
			int uIndex = 0;
			int vIndex = 0;
			int pixelsStride, rowStride;
			for (int j = 0; j < planes.length; j++) {
				pixelsStride = planes[j].getPixelStride();
				rowStride = planes[j].getRowStride();

				ByteBuffer buffer = planes[j].getBuffer();
				byte[] bytes = new byte[buffer.capacity()];
				buffer.get(bytes);
				int srcIndex = 0;
				// Copies width bytes per row and jumps to the next row by rowStride, which drops
				// any row padding. Afterwards dstIndex equals width*height, where the chroma
				// begins.
				if (j == 0) {
					// 直接取出来所有Y的有效区域，也可以存储成一个临时的bytes，到下一步再copy
					for (int k = 0; k < height; k++) {
						System.arraycopy(bytes, srcIndex, yuvBytes, dstIndex, width);
						srcIndex += rowStride;
						dstIndex += width;
					}
				} else if (j == 1) {
					for (int k = 0; k < height / 2; k++) {
						for (int l = 0; l < width / 2; l++) {
							uBytes[uIndex++] = bytes[srcIndex];
							srcIndex += pixelsStride;
						}
						if (pixelsStride == 2) {
							srcIndex += rowStride - width;
						} else if (pixelsStride == 1) {
							srcIndex += rowStride - width / 2;
						}
					}
				} else if (j == 2) {
					for (int k = 0; k < height / 2; k++) {
						for (int l = 0; l < width / 2; l++) {
							vBytes[vIndex++] = bytes[srcIndex];
							srcIndex += pixelsStride;
						}
						if (pixelsStride == 2) {
							srcIndex += rowStride - width;
						} else if (pixelsStride == 1) {
							srcIndex += rowStride - width / 2;
						}
					}
				}
			}
			image.close();
			image = null;

			// Type 4 writes planar U then V, type 7 interleaves U and V, and type 8 interleaves V
			// and U. Any other type leaves the chroma part as zeros.
			switch (type) {
				case 4:
					// 再把U,V的数据复制一遍 --- U,V 可以选择顺序
					System.arraycopy(uBytes, 0, yuvBytes, dstIndex, uBytes.length);
					System.arraycopy(vBytes, 0, yuvBytes, dstIndex + uBytes.length, vBytes.length);
					break;
				case 7:
					//UV交错排列(NV12)
					for (int k = 0; k < vBytes.length; k++) {
						yuvBytes[dstIndex++] = uBytes[k];
						yuvBytes[dstIndex++] = vBytes[k];
					}
					break;
				case 8:
					//VU交错排列(NV21)
					for (int k = 0; k < vBytes.length; k++) {
						yuvBytes[dstIndex++] = vBytes[k];
						yuvBytes[dstIndex++] = uBytes[k];
					}
					break;
				default:
					break;
			}
			return yuvBytes;
		} catch (Exception e) {
			if (image != null) {
				image.close();
			}
			e.printStackTrace();
		}
		return null;
	}

	private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

		@Override
		public void onOpened(CameraDevice cameraDevice) {
			// Runs on the background thread, so the preview is also started there. An open that
			// completes after CloseCamera, or for the camera a switch left, is closed at once.
			if (cameraDevice != null) {
				if (!isInit || !cameraDevice.getId().equals(mCameraId)) {
					cameraDevice.close();
					return;
				}
				mCameraDevice = cameraDevice;
				startPreview();
			}
		}

		// A disconnect only releases the device, and no reopen is attempted here.
		@Override
		public void onDisconnected(CameraDevice cameraDevice) {
			cameraDevice.close();
			mCameraDevice = null;
		}

		// An error closes the device and finishes the hosting activity.
		@Override
		public void onError(CameraDevice cameraDevice, int error) {
			AnyChatCoreSDK.Log("[AnyChat] AnyChatCamera2Helper open camera2 error:" + error);
			cameraDevice.close();
			mCameraDevice = null;
			mContext.finish();
		}
	};

	/**
	 * Builds a preview request that targets the SurfaceHolder's surface when one is set, and the
	 * reader's surface in every case. In external mode the reader is the only target. The session
	 * is created asynchronously on the background handler.
	 */
	private void startPreview() {
		try {
			//创建预览请求
			mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

			// mFpsRange was chosen by findClosestFpsRange in setUpCameraOutputs.
			mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, mFpsRange);
			List<Surface> surfaces = new ArrayList<>();

			if (mSurfaceHolder != null) {
				Surface surface = mSurfaceHolder.getSurface();
				mPreviewRequestBuilder.addTarget(surface);
				surfaces.add(surface);
			}
			mPreviewRequestBuilder.addTarget(mImageReader.getSurface());
			surfaces.add(mImageReader.getSurface());

			//Create a CameraCaptureSession for camera preview
			mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
				@Override
				public void onConfigured(CameraCaptureSession cameraCaptureSession) {
					// The device may have been closed while the session was being configured; if
					// so, the new session is left unused.
					if (mCameraDevice == null) {
						return;
					}

					mCaptureSession = cameraCaptureSession;

					//自动对焦
					mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
					mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);

					mPreviewRequest = mPreviewRequestBuilder.build();

					// The repeating request keeps frames flowing to every target until CloseCamera
					// stops it.
					try {
						//显示预览
						mCaptureSession.setRepeatingRequest(mPreviewRequest, mCaptureCallback, mBackgroundHandler);
					} catch (CameraAccessException e) {
						e.printStackTrace();
					}
				}

				// A failed configuration is ignored, so no frames arrive and nothing is reported.
				@Override
				public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {

				}
			}, mBackgroundHandler);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passed to setRepeatingRequest. Both callbacks are empty, so per-capture results are ignored.
	 */
	private final CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
		@Override
		public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {

		}

		@Override
		public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {

		}
	};
}
