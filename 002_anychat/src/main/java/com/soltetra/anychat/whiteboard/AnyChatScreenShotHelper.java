/*
 * Captures the device screen through a MediaProjection into an ImageReader-backed virtual display
 * and turns frames into RGBA bytes. Those bytes are pushed to the AnyChat SDK as external video,
 * handed to a screenshot listener as a Bitmap, or both. initScreenHelper must run first: it sizes
 * the capture, configures the SDK stream, and creates the reader, handler and thread pool. open
 * then either starts capturing or asks for projection permission, whose result returns through
 * onActivityResult. A single-thread executor runs handleCapture, which posts a delayed handler
 * message that resubmits it; closeCapture ends this loop once neither sharing nor shots are
 * wanted.
 */
package com.soltetra.anychat.whiteboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltetra.anychat.AnyChatCoreSDK;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class AnyChatScreenShotHelper {
    private String TAG = "===" + AnyChatScreenShotHelper.class.getName();

    /**
     * Message id that handMessage answers by queuing another handleCapture on the executor.
     */
    private static final int MSG_SCREEN_CAPTURE = 1;
    /**
     * Request code for the permission intent; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_CODE_PROJECTION = 2;

    private WeakHandler mHandler;
    private Activity mActivity;
    private MediaProjectionManager mMediaManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;

    private int mWidth;
    private int mHeight;
    /**
     * Only read by initScreenHelper, so setScale must be called before it to affect the capture
     * size.
     */
    private float mScale;

    /**
     * Stored permission result, kept so a later open can rebuild the projection without asking
     * again; a code of 0 counts as none stored.
     */
    private Intent mResultData;
    private int mResultCode;

    private Bitmap mBitmap;
    /**
     * Used in initScreenHelper's stream setup, so setStreamIndex must come before it.
     */
    private int mStreamIndex = 1;

    /**
     * Values handed unchanged to the SDK's stream setup and video input calls.
     */
    private int bExtVideoInput = 1;
    private int MEDIA_CODEC_ID_MJPEG = 2;
    private int MEDIA_CODEC_ID_NONE = 0;
    private final int pixFmt = 10;
    private final int dwFps = 10;
    private int dwFlags = 0;
    private int ANYCHAT_INPUTMEDIAFLAGS_OTHERVIDEO = 8;

    /**
     * Single thread, so handleCapture runs never overlap; non-null also marks the helper as
     * running.
     */
    private ExecutorService executor;
    /**
     * One instance reused for every frame; each frame swaps its byte array in before submission.
     */
    private PostRunable mPostRunable;
    /**
     * Runs the SDK push off the capture thread so a slow push does not delay the next grab.
     */
    private ExecutorService cachedThreadPool;

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public void setStreamIndex(int index) {
        this.mStreamIndex = index;
    }

    private boolean mScreenShare;
    private boolean mScreenShot;
    private AnyChatScreenShotEvent mScreenShotEvent;

    /**
     * While on, each captured frame goes to the SDK as external video.
     */
    public void setScreenShare(boolean screenShare) {
        this.mScreenShare = screenShare;
    }

    /**
     * While on, each captured frame goes to the screenshot listener as a picture.
     */
    public void setScreenShot(boolean screenShot) {
        this.mScreenShot = screenShot;
    }

    public void setScreenShotEvent(AnyChatScreenShotEvent event) {
        this.mScreenShotEvent = event;
    }

    /**
     * True from initScreenHelper until closeCapture closes and clears the reader.
     */
    public boolean isInitial() {
        return mImageReader != null;
    }

    /**
     * True from the first successful open until closeCapture shuts the executor down.
     */
    public boolean isRunning() {
        return executor != null;
    }

    /**
     * Capture size is half the display, then scaled and aligned; e.g. 1080x2340 gives 540x1170,
     * scale 0.5 gives 270x585, and alignment gives 268x584.
     */
    public void initScreenHelper(Activity activity) {
        this.mActivity = activity;
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mWidth = (wm.getDefaultDisplay().getWidth()) / 2;
        mHeight = (wm.getDefaultDisplay().getHeight()) / 2;
        reSizeWithScale(mScale);
        // Stream settings are applied under SDK option codes before the input format is declared
        // below.
        AnyChatCoreSDK.getInstance(activity).SetUserStreamInfoInt(-1, mStreamIndex, 30, 500000);

        AnyChatCoreSDK.getInstance(activity).SetUserStreamInfoInt(-1, mStreamIndex, 35, 1);
        AnyChatCoreSDK.getInstance(activity).SetUserStreamInfoInt(-1, mStreamIndex, 26, bExtVideoInput);

        // Declares frames of exactly mWidth x mHeight, matching the reader, so each pushed buffer
        // holds mWidth*mHeight*4 bytes.
        AnyChatCoreSDK.SetInputVideoFormatEx(mStreamIndex, MEDIA_CODEC_ID_NONE, pixFmt, mWidth, mHeight, dwFps, dwFlags);
        // RGBA_8888 lets the raw rows be copied straight into an ARGB_8888 Bitmap; up to 5 images
        // can be held at once.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 5);
        mMediaManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Only created when missing, so repeated calls reuse them; closeCapture nulls them so a
        // later init makes fresh ones.
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }

        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
    }

    /**
     * Returns true when a projection already exists or can be built from the stored result.
     * Otherwise it launches the system permission screen and returns false, and capture resumes
     * from onActivityResult.
     */
    private boolean startScreenCapture() {
        if (mMediaProjection != null) {
            setUpVirtualDisplay();
            return true;
        } else if (mResultCode != 0 && mResultData != null) {
            setUpMediaProjection();
            setUpVirtualDisplay();
            return true;
        } else {
            Log.e(TAG, "Screen Share Request confirm");
            mActivity.startActivityForResult(
                    mMediaManager.createScreenCaptureIntent(),
                    REQUEST_CODE_PROJECTION);
            return false;
        }
    }

    /**
     * Each successful call queues one more handleCapture; the single-thread executor runs them one
     * after another.
     */
    public void open() {
        if (startScreenCapture()) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            handleCapture();
                        }
                    });
        }

    }

    private void setUpVirtualDisplay() {
        if (mVirtualDisplay == null) {
            // Built once and reused; AUTO_MIRROR mirrors the screen onto the reader's surface at
            // the capture size.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("AnyChatScreenShotHelper", mWidth, mHeight, 0x00a0,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
        }
    }

    private void setUpMediaProjection() {
        // Built from the stored permission result and kept until closeCapture stops it.
        if (mMediaProjection == null)
            mMediaProjection = mMediaManager.getMediaProjection(mResultCode, mResultData);

    }

    /**
     * Each run grabs at most one frame and then schedules the next one through the handler. It
     * holds the helper's lock, as closeCapture does, so a close waits for a running capture and no
     * capture is scheduled after the close has cleared the handler.
     */
    private synchronized void handleCapture() {
        // Both flags are cleared first, because closeCapture returns early while either is set.
        if (mActivity != null && mActivity.isFinishing()) {
            mScreenShare = mScreenShot = false;
            closeCapture();
            return;
        }

        if (mImageReader == null) {
            return;
        }

        // acquireLatestImage drops any older queued frames, so only the newest is converted.
        Image image = mImageReader.acquireLatestImage();
        if (image == null) {
            // No frame yet, so open queues another run immediately instead of waiting the 300 ms
            // delay, polling until a frame arrives.
            open();
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        if (planes == null) {
            image.close();
            return;
        }
        final ByteBuffer buffer = planes[0].getBuffer();
        if (buffer == null) {
            image.close();
            return;
        }
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows may carry padding; e.g. width 268, pixelStride 4 and rowStride 1088 give rowPadding
        // 16, so the temporary bitmap is 272 pixels wide.
        int rowPadding = rowStride - pixelStride * width;

        mBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);

        mBitmap.copyPixelsFromBuffer(buffer);

        // Crops the padding columns off so the bitmap is exactly width x height.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);

        // Closing the image frees one of the reader's 5 slots; without this the reader fills up
        // and stops yielding frames.
        image.close();

        // Read into a local so the null check and the call see the same listener.
        AnyChatScreenShotEvent shotEvent = mScreenShotEvent;
        if (mScreenShot && shotEvent != null) {
            // The listener gets its own immutable copy because mBitmap is recycled a few lines
            // below.
            shotEvent.onScreenShot(mBitmap.copy(Bitmap.Config.ARGB_8888, false));
        }

        if (mBitmap != null) {
            // ARGB_8888 uses 4 bytes per pixel, e.g. 268x584 gives 626,048 bytes.
            int byteCount = mBitmap.getByteCount();

            ByteBuffer buf = ByteBuffer.allocate(byteCount);
            mBitmap.copyPixelsToBuffer(buf);
            // Recycling only after the pixels are copied out keeps the buffer valid.
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (buf == null) {
                return;
            }
            final byte[] datas = buf.array();
            if (datas == null || datas.length == 0) {
                return;
            }

            if (mPostRunable == null) {
                mPostRunable = new PostRunable();
            }

            mPostRunable.setDatas(datas);
            // Without sharing, the frame bytes are dropped here after any screenshot was
            // delivered.
            if (mScreenShare && cachedThreadPool != null) {
                cachedThreadPool.submit(mPostRunable);
            }

            if (mHandler != null) {
                // Schedules the next grab 300 ms later, so capture runs at most about three frames
                // per second.
                mHandler.sendEmptyMessageDelayed(MSG_SCREEN_CAPTURE, 300);
            }
        }
    }


    /**
     * Hands one frame to the SDK as other-video input on the current stream index; SDK exceptions
     * are caught and logged.
     */
    class PostRunable implements Runnable {
        private byte[] datas;

        private void setDatas(byte[] datas) {
            this.datas = datas;
        }

        @Override
        public synchronized void run() {
            if (datas != null && datas.length > 0) {
                try {
                    AnyChatCoreSDK.InputVideoDataEx(mStreamIndex, datas,
                            datas.length, 0, ANYCHAT_INPUTMEDIAFLAGS_OTHERVIDEO);
                } catch (Exception e) {
                    Log.e("TAG", "Exception ", e.fillInStackTrace());
                }
            }
        }
    }


    //屏幕录制授权结果回调
    public boolean onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Results meant for other requests are left to the caller, signalled by returning false.
        if (requestCode != REQUEST_CODE_PROJECTION) {
            return false;
        }

        // A grant is stored for later opens and starts capture at once; a refusal shows the retry
        // dialog instead.
        if (resultCode == Activity.RESULT_OK && data != null) {
            mResultCode = resultCode;
            mResultData = data;
            open();
            return true;
        } else {
            showCloseTipDialog(mActivity);
            return false;
        }
    }

    /**
     * Frees only the virtual display; the projection and reader stay, so setUpVirtualDisplay can
     * build a new one.
     */
    private void releaseScreenVirtual() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    private AlertDialog mCloseTipDialog;

    /**
     * Shares the lock with handleCapture, so teardown waits for any running capture. Resources are
     * released in order: dialog, reader, projection, display, bitmap, handler, then both
     * executors.
     */
    public synchronized void closeCapture() {
        // Capture goes on while sharing or shots are still wanted.
        if (mScreenShare || mScreenShot) {
            return;
        }
        if (mCloseTipDialog != null) {
            if (mCloseTipDialog.isShowing()) {
                mCloseTipDialog.dismiss();
            }
            mCloseTipDialog = null;
        }

        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }

        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // Removing pending messages and clearing the handler stops the capture loop from
        // rescheduling itself.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // shutdown lets already queued handleCapture runs finish; they return early because the
        // reader is now null.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        if (mPostRunable != null) {
            mPostRunable = null;
        }

        if (cachedThreadPool != null) {
            cachedThreadPool.shutdown();
            cachedThreadPool = null;
        }
    }

    /**
     * Runs on the handler's thread and moves the actual capture back onto the single executor.
     */
    private void handMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCREEN_CAPTURE:
                executor.submit(
                        new Runnable() {
                            @Override
                            public void run() {
                                handleCapture();
                            }
                        });
                break;
        }
    }

    /**
     * Holds the helper weakly so pending delayed messages do not keep it alive; once it is
     * collected, messages are dropped.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<AnyChatScreenShotHelper> mWeakReference;


        private WeakHandler(AnyChatScreenShotHelper helper) {
            this.mWeakReference = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference.get() == null) {
                return;
            }
            mWeakReference.get().handMessage(msg);
        }

    }


    /**
     * The scale is taken as an absolute value and capped at 1, so -0.5 acts as 0.5 and 2 acts as
     * 1.
     */
    private void reSizeWithScale(float scale) {
        scale = Math.abs(scale);
        if (scale > 1) {
            scale = 1;
        }
        mWidth *= scale;
        mHeight *= scale;

        //宽高对齐到4的倍数
        mWidth -= mWidth % 4;
        mHeight -= mHeight % 4;
    }


    /**
     * Builds the retry dialog in code once and reuses it while mCloseTipDialog is set; either
     * button dismisses it and clears the field.
     */
    private void showCloseTipDialog(final Activity activity) {
        if (mCloseTipDialog == null) {

            LinearLayout parentLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentLayout.setLayoutParams(parentLayoutParams);

            //垂直布局
            parentLayout.setOrientation(LinearLayout.VERTICAL);

            //内容居中
            parentLayout.setGravity(Gravity.CENTER);

            //提示信息布局
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView contentTextView = new TextView(activity);
            contentTextView.setText("权限被拒绝，是否重新开启？");//设置文本
            contentTextView.setPadding(0, 60, 0, 60);
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            contentTextView.setTextColor(Color.parseColor("#333333"));
            contentTextView.setGravity(Gravity.CENTER);
            contentTextView.setLayoutParams(contentParams);
            parentLayout.addView(contentTextView);

            //分割线1
            LinearLayout line1Layout = new LinearLayout(activity);
            LinearLayout.LayoutParams line1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 3-pixel-high divider between the message and the button row.
            line1Params.height = 3;
            line1Layout.setLayoutParams(line1Params);
            line1Layout.setBackgroundColor(Color.parseColor("#dddddd"));
            parentLayout.addView(line1Layout);

            LinearLayout bottomLayout = new LinearLayout(activity);
            bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            parentLayout.addView(bottomLayout);

            LinearLayout.LayoutParams buttonTVParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Equal weights split the button row evenly between cancel and confirm.
            buttonTVParams.weight = 1;
            //取消按钮布局
            TextView hintgifTitle = new TextView(activity);
            hintgifTitle.setText("取消");
            hintgifTitle.setPadding(0, 30, 0, 30);
            hintgifTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            hintgifTitle.setTextColor(Color.parseColor("#333333"));
            hintgifTitle.setGravity(Gravity.CENTER);
            hintgifTitle.setLayoutParams(buttonTVParams);
            bottomLayout.addView(hintgifTitle);

            //分割线2
            LinearLayout line11Layout = new LinearLayout(activity);
            LinearLayout.LayoutParams line11Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            line11Params.width = 3;
            line11Layout.setLayoutParams(line11Params);
            line11Layout.setBackgroundColor(Color.parseColor("#dddddd"));
            bottomLayout.addView(line11Layout);

            //确定按钮布局
            final TextView hintTitle = new TextView(activity);
            hintTitle.setText("确定");
            hintTitle.setPadding(0, 30, 0, 30);
            hintTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            hintTitle.setTextColor(Color.parseColor("#333333"));
            hintTitle.setGravity(Gravity.CENTER);
            hintTitle.setLayoutParams(buttonTVParams);
            bottomLayout.addView(hintTitle);


            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(parentLayout);
            mCloseTipDialog = builder.create();

            mCloseTipDialog.setInverseBackgroundForced(true);
            // Back and outside touches are ignored, so the user must pick one of the two buttons.
            mCloseTipDialog.setCancelable(false);
            mCloseTipDialog.setCanceledOnTouchOutside(false);

            hintTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新请求授权
                    mCloseTipDialog.dismiss();
                    mCloseTipDialog = null;
                    // With no stored grant, open launches the permission request again.
                    open();

                }
            });
            hintgifTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消
                    mCloseTipDialog.dismiss();
                    mCloseTipDialog = null;
                }
            });

        }
        // An already visible dialog is cancelled first, then shown again.
        if (mCloseTipDialog.isShowing()) {
            mCloseTipDialog.cancel();
        }
        mCloseTipDialog.show();
    }


}
