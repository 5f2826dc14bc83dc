package com.soltetra.anychat.whiteboard;

import android.graphics.Bitmap;

/**
 * Receives each screen picture captured while shots are on.
 */
public interface AnyChatScreenShotEvent {

    void onScreenShot(Bitmap bitmap);
}
