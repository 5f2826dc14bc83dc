/*
 * Tests AnyChatSDK's video side: options, camera listing and opening, the Camera2 helper mode, the
 * orientation sensor, and drawing video into views. Frames are fed straight into AnyChatCoreSDK
 * with SetInputVideoFormat and InputVideoData, so the remote-stream listener fires with the frame
 * size the test chose, and each view test waits for that. Cameras come from Robolectric's shadow
 * CameraManager, and the helper test reaches the Camera2 helper's private image listener by
 * reflection to push a frame. Several SDK options are set by number and read back to show the
 * effect of open, switch and close.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.util.Range;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.video.AnyChatCamera;
import com.soltetra.anychat.video.AnyChatVideo;
import com.soltetra.anychat.video.AnyChatVideoCallEvent;
import com.soltetra.anychat.video.AnyChatVideoOpt;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VideoTest extends SdkTestBase {

    /**
     * Lines recorded by the listeners, either "uid WxH" for a stream load or a video-call event
     * name. JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void videoOptionsAreWrittenAndReadBack() {
        login("options");
        AnyChatVideoOpt opt = new AnyChatVideoOpt();
        opt.bitRate = 300000;
        opt.quality.quality = 4;
        opt.width = 640;
        assertEquals(0, sdk.setVideoOpt(opt));
        AnyChatVideoOpt read = sdk.getVideoOpt();
        assertEquals(300000, read.bitRate);
        assertEquals(4, read.quality.quality);
        assertEquals(640, read.width);
        // A new AnyChatVideoOpt starts with quality 3, so reading back 4 shows that the written
        // value was kept.
        assertEquals(3, new AnyChatVideoOpt().quality.quality);
    }

    @Test
    public void camerasAreListedAndTheOwnCameraOpens() {
        login("camera");
        CameraManager cm = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        // One front-facing camera with id "1" is registered; getCameras must name it "Camera 1
        // (front)".
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(cm).addCamera("1", c);
        List<AnyChatCamera> cameras = sdk.getCameras(activity);
        assertEquals("Camera 1 (front)", cameras.get(0).getVideoCapture());
        // -2 means no open-camera event has arrived yet; the event reports 0 for success.
        int[] status = {-2};
        sdk.registerOpenCameraEvent(s -> status[0] = s);
        FrameLayout layout = new FrameLayout(activity);
        // prepare takes the container layout and returns the camera, so open can be chained. open
        // returns 0 when started, and the status arrives later through the event.
        assertEquals(0, cameras.get(0).prepare(layout, false).open());
        waitFor(() -> status[0] != -2);
        assertEquals(0, status[0]);
        assertTrue(cameras.get(0).getCameraState(userId));
        assertEquals(0, cameras.get(0).close());
    }

    /** A camera frame as the Camera2 API hands it over: three planes, one byte a sample. */
    private static class I420Image extends Image {
        private final int width;
        private final int height;

        I420Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Each getBuffer call allocates a new zero-filled buffer of the given size, so every frame
         * is all zeros and no buffer is shared between reads.
         */
        private Plane plane(int size, int rowStride) {
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.allocate(size);
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            // The Y plane is width*height bytes at row stride width, and U and V are each a
            // quarter of that at half the stride; for 640x480 that gives 307200 bytes at stride
            // 640, then 76800 bytes at stride 320 twice.
            return new Plane[] {plane(width * height, width), plane(width * height / 4, width / 2),
                    plane(width * height / 4, width / 2)};
        }

        @Override
        public void close() {
        }
    }

    /**
     * Registers a camera with a 90-degree sensor orientation, a 15 to 30 fps range and output
     * sizes 320x240 and 640x480. The raw Range[] is what needs the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private void addCamera(CameraManager cm, String id, int facing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(c).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(c).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[] {new Range<>(15, 30)});
        shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(320, 240)).addOutputSize(new Size(640, 480)).build());
        shadowOf(cm).addCamera(id, c);
    }

    @Test
    public void helperModeCapturesWithTheCamera2Helper() throws Exception {
        login("helper");
        // Option 95 is set to 3 only for this test; the finally block puts it back to 0, because
        // AnyChatCoreSDK's options are static and would otherwise carry into later tests in the
        // same JVM.
        AnyChatCoreSDK.SetSDKOptionInt(95, 3);
        try {
            CameraManager cm = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            addCamera(cm, "0", CameraCharacteristics.LENS_FACING_BACK);
            addCamera(cm, "1", CameraCharacteristics.LENS_FACING_FRONT);
            // Options 38 and 39 get 640 and 480, the larger output size addCamera offers and the
            // size of the frame pushed below.
            AnyChatCoreSDK.SetSDKOptionInt(38, 640);
            AnyChatCoreSDK.SetSDKOptionInt(39, 480);
            AnyChatCamera camera = sdk.getCameras(activity).get(0);
            FrameLayout layout = new FrameLayout(activity);
            int[] status = {-2};
            sdk.registerOpenCameraEvent(s -> status[0] = s);
            assertEquals(0, camera.prepare(layout, false).open());
            // open put a SurfaceView into the layout. Its surfaceCreated callbacks are fired by
            // hand, since the shadow holder does not fire them on its own, and the open status is
            // only awaited after that.
            SurfaceView view = (SurfaceView) layout.getChildAt(0);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            waitFor(() -> status[0] == 0);
            // After the status arrives, the fixed sleep gives the helper's thread time to set
            // options 26 and 100 before they are read.
            Thread.sleep(300);
            assertEquals(1, AnyChatCoreSDK.GetSDKOptionInt(26));
            assertEquals(1, AnyChatCoreSDK.GetSDKOptionInt(100));
            sdk.registerRemoteStreamLoadEvent((uid, w, h) -> events.add(uid + " " + w + "x" + h));
            sdk.getRemoteVideoStream(activity, userId, new FrameLayout(activity), false);
            ImageReader reader = mock(ImageReader.class);
            // The mocked reader hands the listener one 640x480 frame; the own user's stream
            // listener must then report that size.
            when(reader.acquireLatestImage()).thenReturn(new I420Image(640, 480));
            // The listener field is private, so reflection takes it from the helper held in
            // AnyChatCoreSDK.mCameraHelper.
            Field listener = AnyChatCamera2Helper.class.getDeclaredField("mOnImageAvailableListener");
            listener.setAccessible(true);
            ((ImageReader.OnImageAvailableListener) listener.get(AnyChatCoreSDK.mCameraHelper)).onImageAvailable(reader);
            waitFor(() -> events.contains(userId + " 640x480"));
            camera.switchCamera();
            // switchCamera sets option 100 back to 0 before returning, since it is checked
            // straight away with no wait.
            assertEquals(0, AnyChatCoreSDK.GetSDKOptionInt(100));
            Thread.sleep(300); // the Camera2 callbacks run on the helper's own thread
            assertEquals(0, camera.close());
            // After close, option 26 reads 0 again, having read 1 while the camera was open.
            assertEquals(0, AnyChatCoreSDK.GetSDKOptionInt(26));
        } finally {
            AnyChatCoreSDK.SetSDKOptionInt(95, 0);
        }
    }

    @Test
    public void orientationSensorRunsWhileTheSdkLives() {
        login("sensor");
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before getCameras, so a listener is already registered when
        // the event with gravity along y is sent.
        shadowOf(sm).addSensor(accelerometer);
        sdk.getCameras(activity);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.8f, 0}).build());
        assertTrue(AnyChatCoreSDK.mSensorWorkFine);
        // release must clear mSensorWorkFine and leave no listener registered with the
        // SensorManager.
        sdk.release();
        assertEquals(false, AnyChatCoreSDK.mSensorWorkFine);
        assertEquals(0, shadowOf(sm).getListeners().size());
    }

    @Test
    public void ownVideoIsShownAndItsSizeReported() {
        login("viewer");
        FrameLayout layout = new FrameLayout(activity);
        sdk.registerRemoteStreamLoadEvent((uid, w, h) -> events.add(uid + " " + w + "x" + h));
        // The returned index is the handle cancelRemoteVideoStream needs for this view.
        int index = sdk.getRemoteVideoStream(activity, userId, layout, false);
        assertEquals(1, layout.getChildCount());
        // The 4x2 frame takes width*height*3/2 bytes, 4*2*3/2 = 12, which is the buffer length
        // passed below.
        AnyChatCoreSDK.SetInputVideoFormat(8, 4, 2, 25, 0);
        AnyChatCoreSDK.InputVideoData(new byte[12], 12, 0);
        waitFor(() -> !events.isEmpty());
        assertEquals(userId + " 4x2", events.get(0));
        sdk.cancelRemoteVideoStream(userId, index);
        // Binding the view again after cancelling must produce a second stream-load event for the
        // next frame.
        sdk.getRemoteVideoStream(activity, userId, layout, false);
        AnyChatCoreSDK.InputVideoData(new byte[12], 12, 0);
        waitFor(() -> events.size() == 2);
    }

    @Test
    public void defaultBindingCancelDropsOnlyTheStreamsViews() {
        login("twostreams");
        // Only stream 0 gets a format (4x2), and the later frame is fed on stream 0 only.
        AnyChatCoreSDK.SetInputVideoFormatEx(0, 0, 8, 4, 2, 25, 0);
        SurfaceHolder holder = mock(SurfaceHolder.class);
        when(holder.lockCanvas()).thenReturn(new Canvas());
        when(holder.getSurfaceFrame()).thenReturn(new Rect(0, 0, 4, 2));
        sdk.getRemoteVideoStreamEx(activity, userId, 0, new FrameLayout(activity), false);
        AnyChatVideoHelper helper = AnyChatCoreSDK.getInstance(activity).mVideoHelper;
        // bindVideo returns an index for the mocked holder, and SetVideoUserEx ties that index to
        // the own user's stream 0.
        int bind = helper.bindVideo(holder);
        helper.SetVideoUserEx(bind, userId, 0);
        // a second stream whose index is the stream 0 view's bind index
        sdk.getRemoteVideoStreamEx(activity, userId, bind, new FrameLayout(activity), false);
        // Cancelling the stream whose index equals bind must not unbind the stream 0 view; the
        // verify passes only if a frame still reaches the mocked holder's canvas within 2 s.
        sdk.cancelRemoteVideoStreamEx(userId, bind);
        AnyChatCoreSDK.InputVideoDataEx(0, new byte[12], 12, 0, 0);
        verify(holder, timeout(2000)).unlockCanvasAndPost(any(Canvas.class));
    }

    @Test
    public void streamVariantsShowTheirStream() {
        login("streams");
        FrameLayout layout = new FrameLayout(activity);
        sdk.registerRemoteStreamLoadEvent((uid, w, h) -> events.add(uid + " " + w + "x" + h));
        // MapRender view on stream 2. The frame is 6x2, so 6*2*3/2 = 18 bytes, and the listener
        // must report 6x2.
        sdk.getRemoteVideoStreamEx(AnyChatVideo.BindMode.MapRender, activity, userId, 2, layout, false);
        AnyChatCoreSDK.SetInputVideoFormatEx(2, 0, 8, 6, 2, 25, 0);
        AnyChatCoreSDK.InputVideoDataEx(2, new byte[18], 18, 0, 0);
        waitFor(() -> !events.isEmpty());
        assertEquals(userId + " 6x2", events.get(0));
        sdk.cancelRemoteVideoStreamEx(AnyChatVideo.BindMode.MapRender, userId, 2);
        // The virtual and restart variants each return a non-negative index, and the layout still
        // holds a single child after all three bindings.
        assertTrue(sdk.getVirtualRemoteVideoStream(activity, userId, layout, false) >= 0);
        assertTrue(sdk.getRemoteVideoStreamRestart(activity, userId, layout, false) >= 0);
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void ownVideoThroughOpenGl() {
        login("glviewer");
        FrameLayout layout = new FrameLayout(activity);
        sdk.registerRemoteStreamLoadEvent((uid, w, h) -> events.add(uid + " " + w + "x" + h));
        int index = sdk.getRemoteVideoStreamGL(AnyChatVideo.BindMode.MapRender, activity, userId, layout, false);
        // The GL variant puts an AnyChatGLSurfaceView in the layout as its first child.
        assertTrue(layout.getChildAt(0) instanceof AnyChatGLSurfaceView);
        // The 8x4 frame takes 8*4*3/2 = 48 bytes.
        AnyChatCoreSDK.SetInputVideoFormat(8, 8, 4, 25, 0);
        AnyChatCoreSDK.InputVideoData(new byte[48], 48, 0);
        waitFor(() -> !events.isEmpty());
        assertEquals(userId + " 8x4", events.get(0));
        sdk.cancelRemoteVideoStreamGL(AnyChatVideo.BindMode.MapRender, userId, index);
        // No camera was opened in this test, so after the GL view is cancelled, getCameraState for
        // the own user reads false.
        assertEquals(false, sdk.getCameras(activity).get(0).getCameraState(userId));
    }

    @Test
    public void callToTheOwnUserRunsFromRequestToFinish() {
        login("caller");
        // Each callback drives the next step: the request is accepted with callid c7, the start
        // hangs up, and finish ends the wait, so events reads request, start c7, finish.
        sdk.registerVideoCallEvent(new AnyChatVideoCallEvent() {
            @Override
            public void onReceiveVideoCallRequest(JSONObject data) {
                events.add("request");
                sdk.acceptVideoCall(data.getInt("userId"), "{\"callid\":\"c7\"}");
            }

            @Override
            public void onReceiveVideoCallStart(JSONObject data) {
                events.add("start " + data.getString("callid"));
                sdk.hungupVideoCall(data.getInt("userId"));
            }

            @Override
            public void onReceiveVideoCallFinish(JSONObject data) {
                events.add("finish");
            }

            @Override
            public void onReceiveVideoCallError(JSONObject data) {
                events.add("error " + data.getInt("errorCode"));
            }
        });
        assertEquals(0, sdk.requestVideoCall(userId));
        waitFor(() -> events.contains("finish"));
        assertEquals("start c7", events.get(1));
        // A call to 4711 is still accepted with 0 by requestVideoCall; the failure comes later as
        // error 100102 through onReceiveVideoCallError.
        assertEquals(0, sdk.requestVideoCall(4711));
        waitFor(() -> events.contains("error 100102"));
    }
}
