/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.Size;

import java.util.List;

public interface QNCameraEventListener {
    /** Returns [width, height, fps] to capture with, or null to keep the requested format. */
    int[] onCameraOpened(List<Size> supportedPreviewSizes, List<Integer> supportedFps);

    void onCaptureStarted();

    void onCaptureStopped();

    void onError(int errorCode, String errorMessage);

    void onPushImageError(int errorCode, String errorMessage);
}
