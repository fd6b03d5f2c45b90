/*
 * Stand-in for Qiniu WebRTC's CapturerObserver (org.qnwebrtc): receives what a capturer produces.
 */
package org.qnwebrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onCapturerStoppedInCapturerThread();

    void onFrameCaptured(VideoFrame frame);
}
