/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.capture.screen;

import org.qnwebrtc.VideoCapturer;

/**
 * Screen capture needs a MediaProjection grant that nothing in this app asks for, so no capturer
 * is made and the source logs that it could not create one.
 */
public class ScreenCapturerFactory {
    public static VideoCapturer createCapturer() {
        return null;
    }
}
