/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.utils;

import org.qnwebrtc.CalledByNative;

/** Codec choices the native layer hands to PeerConnectionFactoryUtils. */
public class RTCSdkConfig {
    public enum VideoEncoderType {
        Invalid,
        HardwareH264,
        SoftwareH264,
        SoftwareH264WithFallback
    }

    public enum VideoDecoderType {
        Invalid,
        HardwareH264,
        SoftwareH264
    }

    public VideoEncoderType encoderType = VideoEncoderType.Invalid;
    public VideoDecoderType decoderType = VideoDecoderType.Invalid;
    public boolean hardwareEncoderUseNV12;

    @CalledByNative
    public RTCSdkConfig() {
    }

    @Override
    public String toString() {
        return "RTCSdkConfig{encoderType=" + encoderType + ", decoderType=" + decoderType
                + ", hardwareEncoderUseNV12=" + hardwareEncoderUseNV12 + "}";
    }
}
