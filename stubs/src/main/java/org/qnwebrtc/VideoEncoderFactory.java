/*
 * Stand-in for Qiniu WebRTC's VideoEncoderFactory (org.qnwebrtc): makes video encoders.
 */
package org.qnwebrtc;

public interface VideoEncoderFactory {
}
