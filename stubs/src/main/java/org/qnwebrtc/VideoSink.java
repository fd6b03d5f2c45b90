/*
 * Stand-in for Qiniu WebRTC's VideoSink (org.qnwebrtc): takes video frames.
 */
package org.qnwebrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
