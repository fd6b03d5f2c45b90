/*
 * Stand-in for Qiniu WebRTC's CameraEnumerator (org.qnwebrtc): lists the device's cameras.
 */
package org.qnwebrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
