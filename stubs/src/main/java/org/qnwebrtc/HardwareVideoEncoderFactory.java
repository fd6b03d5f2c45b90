/*
 * Stand-in for Qiniu WebRTC's HardwareVideoEncoderFactory (org.qnwebrtc): the colour-format switch of the hardware encoder.
 */
package org.qnwebrtc;

public class HardwareVideoEncoderFactory {
    public static boolean FORCE_USE_NV12_COLOR_FORMAT = false;
}
