package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.FrameLayout;

import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.video.AnyChatCamera;
import com.soltetra.anychat.video.AnyChatVideo;
import com.soltetra.anychat.video.AnyChatVideoCallEvent;
import com.soltetra.anychat.video.AnyChatVideoOpt;

import org.junit.Test;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;

public class VideoTest extends SdkTestBase {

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
        assertEquals(3, new AnyChatVideoOpt().quality.quality);
    }

    @Test
    public void camerasAreListedAndTheOwnCameraOpens() {
        login("camera");
        CameraManager cm = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(cm).addCamera("1", c);
        List<AnyChatCamera> cameras = sdk.getCameras(activity);
        assertEquals("Camera 1 (front)", cameras.get(0).getVideoCapture());
        int[] status = {-2};
        sdk.registerOpenCameraEvent(s -> status[0] = s);
        FrameLayout layout = new FrameLayout(activity);
        assertEquals(0, cameras.get(0).prepare(layout, false).open());
        waitFor(() -> status[0] != -2);
        assertEquals(0, status[0]);
        assertTrue(cameras.get(0).getCameraState(userId));
        assertEquals(0, cameras.get(0).close());
    }

    @Test
    public void ownVideoIsShownAndItsSizeReported() {
        login("viewer");
        FrameLayout layout = new FrameLayout(activity);
        sdk.registerRemoteStreamLoadEvent((uid, w, h) -> events.add(uid + " " + w + "x" + h));
        int index = sdk.getRemoteVideoStream(activity, userId, layout, false);
        assertEquals(1, layout.getChildCount());
        AnyChatCoreSDK.SetInputVideoFormat(8, 4, 2, 25, 0);
        AnyChatCoreSDK.InputVideoData(new byte[12], 12, 0);
        waitFor(() -> !events.isEmpty());
        assertEquals(userId + " 4x2", events.get(0));
        sdk.cancelRemoteVideoStream(userId, index);
    }

    @Test
    public void ownVideoThroughOpenGl() {
        login("glviewer");
        FrameLayout layout = new FrameLayout(activity);
        sdk.registerRemoteStreamLoadEvent((uid, w, h) -> events.add(uid + " " + w + "x" + h));
        int index = sdk.getRemoteVideoStreamGL(AnyChatVideo.BindMode.MapRender, activity, userId, layout, false);
        assertTrue(layout.getChildAt(0) instanceof AnyChatGLSurfaceView);
        AnyChatCoreSDK.SetInputVideoFormat(8, 8, 4, 25, 0);
        AnyChatCoreSDK.InputVideoData(new byte[48], 48, 0);
        waitFor(() -> !events.isEmpty());
        assertEquals(userId + " 8x4", events.get(0));
        sdk.cancelRemoteVideoStreamGL(AnyChatVideo.BindMode.MapRender, userId, index);
        assertEquals(false, sdk.getCameras(activity).get(0).getCameraState(userId));
    }

    @Test
    public void callToTheOwnUserRunsFromRequestToFinish() {
        login("caller");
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
    }
}
