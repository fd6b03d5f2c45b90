/*
 * Sides of the device screen, in pixels.
 */
package com.teltenix.platform;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Reads the system display metrics, so the result does not depend on any view or window.
 */
public class ScreenUtil {

    public static int getLargerSide() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * For example, a 1080 by 2340 screen gives 1080 here and 2340 from getLargerSide, whatever the
     * orientation.
     */
    public static int getMinScreenSide() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Returns the same value as getMinScreenSide.
     */
    public static int getMinScreenDimension() {
        return getMinScreenSide();
    }
}
