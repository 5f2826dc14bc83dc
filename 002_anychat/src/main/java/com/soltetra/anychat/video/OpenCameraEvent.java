package com.soltetra.anychat.video;

/**
 * Status of opening the camera.
 */
public interface OpenCameraEvent {

    void status(int status);
}
