/*
 * Stand-in for Qiniu WebRTC's MediaCodecVideoEncoder (org.qnwebrtc): the quality-mode switch of the MediaCodec encoder.
 */
package org.qnwebrtc;

public class MediaCodecVideoEncoder {
    private static boolean encodeQualityMode;

    public static void setEncodeQualityMode() {
        encodeQualityMode = true;
    }
}
