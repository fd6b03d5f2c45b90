/*
 * Stand-in for Qiniu WebRTC's VideoCapturer (org.qnwebrtc): a source of camera or screen frames (no device here: nothing is captured).
 */
package org.qnwebrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver observer);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    void changeCaptureFormat(int width, int height, int framerate);

    boolean isScreencast();
}
