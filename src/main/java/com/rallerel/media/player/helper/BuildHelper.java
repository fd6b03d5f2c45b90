/*
 * Android release checks the player makes before using a platform feature.
 */
package com.rallerel.media.player.helper;

import android.os.Build;

public class BuildHelper {
    /**
     * Reads the running device's API level; the three checks below compare the same value against
     * constants from Build.VERSION_CODES.
     */
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isApi14_IceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isApi16_JellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * This is a strict less-than, so it is true up to API 17 and false from API 18
     * (JELLY_BEAN_MR2) onward.
     */
    public static boolean isApiLess18_JellyBeanMR2() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
