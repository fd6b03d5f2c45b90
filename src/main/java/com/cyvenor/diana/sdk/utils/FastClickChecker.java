/*
 * Flags a repeat click on the same view within an interval, with state shared by all callers.
 */
package com.cyvenor.diana.sdk.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * fast click ignorance checker
 */
public final class FastClickChecker {

    public FastClickChecker() {
        throw new AssertionError();
    }

    public static volatile long lastClickTime;

    public static volatile int lastViewId;

    public static boolean isFastClick(View view, long interval) {
        int viewId = view.getId();
        long time = SystemClock.elapsedRealtime();
        // A fast click leaves the stored time alone: with interval 500, clicks at 1000 and 1300
        // make the second fast, and a third at 1600 is 600 after 1000, so it is not.
        if (Math.abs(time - lastClickTime) < interval && viewId == lastViewId) {
            return true;
        }
        lastClickTime = time;
        lastViewId = viewId;
        return false;
    }
}
