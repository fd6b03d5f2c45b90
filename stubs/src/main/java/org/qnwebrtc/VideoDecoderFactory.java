/*
 * Stand-in for Qiniu WebRTC's VideoDecoderFactory (org.qnwebrtc): makes video decoders.
 */
package org.qnwebrtc;

public interface VideoDecoderFactory {
}
