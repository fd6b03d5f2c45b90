/*
 * Stand-in for Qiniu WebRTC's DefaultVideoEncoderFactory (org.qnwebrtc): the hardware/software encoder choice.
 */
package org.qnwebrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                      boolean enableH264HighProfile, boolean preferSoftware) {
    }
}
