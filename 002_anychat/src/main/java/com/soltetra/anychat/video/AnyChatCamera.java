/*
 * Shows the local camera preview for the AnyChat SDK. A caller first passes a container and a
 * z-order flag to prepare. open then puts a full-size SurfaceView in that container and starts
 * capture for user -1, and close stops it. SDK option 95 chooses the path: when it reads 3, the
 * static camera helper drives the camera through the surface holder's callbacks; otherwise the SDK
 * selects a capture device by the name in mVideoCapture. switchCamera and getCameraState treat an
 * SDK camera state of 2 as active.
 */
package com.soltetra.anychat.video;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;

/**
 * 
 * @ClassName: AnyChatCamera
 * @Description: 本地视频
 */
public class AnyChatCamera
{
	/**
	 * Device name given to SelectVideoCapture when option 95 is not 3; switchCamera replaces it
	 * with another enumerated name.
	 */
	private String			mVideoCapture;
	private AnyChatCoreSDK	mAnyChatCoreSDK				= null;

	private Context			mContext					= null;
	private ViewGroup		mLocalLayout				= null;
	private SurfaceView		mSurfaceView				= null;								// 本地视频显示控件
	/**
	 * Read only when open creates a surface, so a change made by prepare takes effect on the next
	 * open.
	 */
	private boolean			mIsShowTop					= false;							// 本地视频窗口是置顶显示

	public AnyChatCamera(String videoCapture, Context activity)
	{
		mVideoCapture = videoCapture;
		mContext = activity;
		mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
	}

	/**
	 * @return AnyChatVideoCapture
	 * @Title: getVideoCapture
	 * @Description: 获取AnyChatVideoCapture
	 */
	public String getVideoCapture()
	{
		return mVideoCapture;
	}

	/**
	 * @param videoCapture
	 * @Title: setVideoCapture
	 * @Description: 设置VideoCapture
	 */
	public void setVideoCapture(String videoCapture)
	{
		this.mVideoCapture = videoCapture;
	}

	/**
	 * 准备一个LocalCamera。
	 * 
	 * @param localLayout
	 *            容器
	 * @param top
	 *            是否需要置顶显示
	 * @return 成功返回当前对象，失败返回null
	 */
	public AnyChatCamera prepare(ViewGroup localLayout, boolean top)
	{
		// On a null container nothing is stored, so any earlier container and flag stay as they
		// were.
		if (null == localLayout)
		{
			AnyChatJournal.error("localLayout = " + localLayout);
			return null;
		}
		mLocalLayout = localLayout;
		mIsShowTop = top;
		return this;
	}
	
	/**
	 * @return 打开本地摄像头
	 * @Title: open
	 * @Description: 打开本地摄像头
	 */
	public int open()
	{
		// -2 means prepare never succeeded; no view is created and the SDK is not called.
		if (null == mLocalLayout)
			return -2;

		// Clearing the container keeps repeated opens from stacking one surface on another.
		if (mLocalLayout.getChildCount() > 0)
		{
			mLocalLayout.removeAllViews();
		}
		mSurfaceView = new SurfaceView(mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mSurfaceView.setLayoutParams(lp);
		mSurfaceView.setZOrderOnTop(mIsShowTop);
		mSurfaceView.setZOrderMediaOverlay(mIsShowTop);
		mLocalLayout.addView(mSurfaceView);

		// 选项95为3时由AnyChatCameraHelper控制摄像头
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3)
		{
			// The helper gets the surface lifecycle callbacks; this overload always passes index
			// 1.
			mSurfaceView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
			AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
		}else
			mAnyChatCoreSDK.SelectVideoCapture(mVideoCapture);

		mSurfaceView.setBackgroundColor(0x00000000);
		
			// The SDK's result for turning on user -1's camera is returned unchanged.
			return	mAnyChatCoreSDK.UserCameraControl(-1, 1);
		
	}
	
	/**
	 * @return 打开本地摄像头
	 * @Title: open
	 * @Description: 打开本地摄像头
	 */
	public int open(int camera_Index)
	{
		// Same steps as open(); camera_Index reaches only the helper path, and the other path
		// still uses mVideoCapture.
		if (null == mLocalLayout)
			return -2;

		if (mLocalLayout.getChildCount() > 0)
		{
			mLocalLayout.removeAllViews();
		}
		mSurfaceView = new SurfaceView(mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mSurfaceView.setLayoutParams(lp);
		mSurfaceView.setZOrderOnTop(mIsShowTop);
		mSurfaceView.setZOrderMediaOverlay(mIsShowTop);
		mLocalLayout.addView(mSurfaceView);

		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3)
		{
			mSurfaceView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
			AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(camera_Index);
		}else
			mAnyChatCoreSDK.SelectVideoCapture(mVideoCapture);

		mSurfaceView.setBackgroundColor(0x00000000);
		
			return	mAnyChatCoreSDK.UserCameraControl(-1, 1);
		
	}

	/**
	 * @return 关掉本地摄像头
	 * @Title: close
	 * @Description: 关掉本地摄像头
	 */
	public int close()
	{
		
		// The callback is removed only if a surface exists, but CloseCamera and the SDK stop call
		// run whatever option 95 reads.
		if (null != mSurfaceView)
			mSurfaceView.getHolder().removeCallback(AnyChatCoreSDK.mCameraHelper);
		
		AnyChatCoreSDK.mCameraHelper.CloseCamera();
			return mAnyChatCoreSDK.UserCameraControl(-1, 0);
		
	}

	/**
	 * @Title: switchCamera
	 * @Description: 切换摄像头
	 */
	public void switchCamera()
	{
		if (AnyChatCoreSDK.GetSDKOptionInt(95) != 3)
		{
			String[] strVideoCaptures = mAnyChatCoreSDK.EnumVideoCapture();
			// Takes the first enumerated name that differs from the current one, then stops,
			// reselects and restarts the camera; if every name matches, nothing changes.
			for (int i = 0; i < strVideoCaptures.length; i++)
			{
				if (!mVideoCapture.equals(strVideoCaptures[i]))
				{
					mAnyChatCoreSDK.UserCameraControl(-1, 0);
					mVideoCapture = strVideoCaptures[i];
					mAnyChatCoreSDK.SelectVideoCapture(mVideoCapture);
					mAnyChatCoreSDK.UserCameraControl(-1, 1);
					break;
				}
			}
		}else{
			// The helper switches only while the state reads 2; otherwise the call does nothing.
			if(mAnyChatCoreSDK.GetCameraState(-1) == 2)
				AnyChatCoreSDK.mCameraHelper.SwitchCamera();
		}
	}

	/**
	 * @param currentUserID
	 * @return 获取摄像头状态
	 * @Title: getCameraState
	 * @Description: 获取摄像头状态
	 */
	public boolean getCameraState(int currentUserID)
	{
		// Only state 2 gives true; any other value gives false.
		return (mAnyChatCoreSDK.GetCameraState(currentUserID) == 2) ? true
				: false;
	}
}
