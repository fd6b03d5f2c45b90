/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import android.os.Build;

public class FeatureFlags {
    /** Screen capture needs MediaProjection (Android 5.0). */
    public static boolean isScreenCaptureSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
