/*
 * Checks the YUV video path without a real display. SurfaceViewRender splits an I420 frame into
 * its Y, U and V planes and passes them, together with the frame size, to the surface view.
 * AnyChatGLRender queues a frame only once its surface is set up and takes each frame off the
 * queue when drawing. The view is a Mockito mock, so the split planes can be captured and
 * compared.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.opengl.GLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Robolectric gives a GLSurfaceView no GL context, so the renderer and the frame split are driven
 * directly, as the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class GLRenderTest {

    @Test
    public void frameIsSplitIntoItsPlanes() {
        AnyChatGLSurfaceView view = mock(AnyChatGLSurfaceView.class);
        SurfaceViewRender render = new SurfaceViewRender(view);
        render.SetVideoWidth(4);
        render.SetVideoHeight(2);
        // A 4x2 I420 frame holds 8 Y bytes (4*2), then 2 U bytes and 2 V bytes, each chroma plane
        // being (4/2)*(2/2) = 2 bytes. The values 1, 2 and 3 mark which plane each byte belongs
        // to.
        byte[] i420 = {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 3, 3};
        // The rotation 90 and the flag 1 are expected to reach computeMatrix unchanged, as
        // verified below.
        render.DrawYuvBuffer(i420, 90, 1);
        ArgumentCaptor<byte[]> y = ArgumentCaptor.forClass(byte[].class);
        ArgumentCaptor<byte[]> u = ArgumentCaptor.forClass(byte[].class);
        ArgumentCaptor<byte[]> v = ArgumentCaptor.forClass(byte[].class);
        verify(view).computeMatrix(eq(4), eq(2), eq(90), eq(1), any(Float.class));
        verify(view).setYUVData(eq(4), eq(2), y.capture(), u.capture(), v.capture(), anyInt());
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 1, 1, 1}, y.getValue());
        assertArrayEquals(new byte[] {2, 2}, u.getValue());
        assertArrayEquals(new byte[] {3, 3}, v.getValue());
    }

    @Test
    public void rendererDrawsOneQueuedFrameAfterSetUp() throws Exception {
        AnyChatGLRender render = new AnyChatGLRender();
        // This frame arrives before onSurfaceCreated, so it is dropped and the queue stays empty.
        render.setYUVRenderData(4, 2, new byte[8], new byte[2], new byte[2], 0);
        Field queue = AnyChatGLRender.class.getDeclaredField("mVideoQueue");
        queue.setAccessible(true);
        assertEquals(0, ((Collection<?>) queue.get(render)).size());
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 320, 240);
        // After setup, the same call queues exactly one frame, and onDrawFrame takes it off again.
        render.setYUVRenderData(4, 2, new byte[8], new byte[2], new byte[2], 1);
        assertEquals(1, ((Collection<?>) queue.get(render)).size());
        render.onDrawFrame(null);
        assertEquals(0, ((Collection<?>) queue.get(render)).size());
        Field textures = AnyChatGLRender.class.getDeclaredField("textureId_yuv");
        textures.setAccessible(true);
        int[] first = (int[]) textures.get(render);
        // GLES20 is mocked statically with real methods, so calls still go through while the
        // texture setup can be counted.
        try (MockedStatic<GLES20> gl = mockStatic(GLES20.class, CALLS_REAL_METHODS)) {
            render.onSurfaceCreated(null, null);
            // Three wrap-S settings mean one texture for each of the three planes is configured
            // again on every surface creation.
            gl.verify(() -> GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE), times(3));
        }
        // A recreated surface gets a new first texture id instead of reusing the old one.
        assertNotEquals(first[0], ((int[]) textures.get(render))[0]);
    }
}
