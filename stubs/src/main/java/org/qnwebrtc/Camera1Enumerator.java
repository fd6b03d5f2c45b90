/*
 * Stand-in for Qiniu WebRTC's Camera1Enumerator (org.qnwebrtc): lists cameras through android.hardware.Camera; no capturer is opened here.
 */
package org.qnwebrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {
    private final boolean captureToTexture;
    private boolean needPreviewCallback;

    public Camera1Enumerator(boolean captureToTexture) {
        // captureToTexture and needPreviewCallback are only stored here, as no capturer is made.
        this.captureToTexture = captureToTexture;
    }

    public void setNeedPreviewCallback(boolean need) {
        needPreviewCallback = need;
    }

    @Override
    public String[] getDeviceNames() {
        int count = Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = "Camera " + i;
        }
        return names;
    }

    private static Camera.CameraInfo info(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName.substring("Camera ".length())), info);
        return info;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return info(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return info(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /** No camera capture stands in here, so there is no capturer to make. */
    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return null;
    }
}
