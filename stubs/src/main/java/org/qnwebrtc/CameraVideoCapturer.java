/*
 * Stand-in for Qiniu WebRTC's CameraVideoCapturer (org.qnwebrtc): a camera as a frame source (no camera here).
 */
package org.qnwebrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable(Size size);

        void onCameraClosed();

        /** Chooses [width, height, fps] from what the camera offers, or null for the default. */
        int[] onCameraOpened(java.util.List<Size> supportedPreviewSizes, java.util.List<Integer> supportedFps);
    }

    void setCaptureListener(CapturerObserver observer);

    void setMirror(boolean mirror);

    boolean turnLight(boolean on);
}
