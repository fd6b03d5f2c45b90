/*
 * Screen-size helpers and a few static holders. measureWidth and measureHeight read the display
 * metrics of the given context. The side helpers apply them to the ContextHolder context. The
 * setters store width, height and an initialized flag for later reads.
 */
package com.teltenix.platform;

import android.content.Context;

import com.teltenix.ads.api.AdSdkContext;

public class DisplayUtils {
    private static boolean initialized;
    private static Context context;
    private static int screenWidth;
    private static int screenHeight;
    private static String textValue = "";
    private static String labelText = "";
    private static String titleText = "";
    private static String extraText = "";
    private static String noteText = "";

    public static void init() {
    }

    public static int measureWidth(Context context) {
        // Stays -1 when reading fails, including a null context, because the exception is
        // swallowed.
        int result = -1;
        try {
            result = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
        }
        return result;
    }

    public static int measureHeight(Context context) {
        int result = -1;
        try {
            result = context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
        }
        return result;
    }

    public static int getLargerSide() {
        int width = measureWidth(AdSdkContext.getContext());
        int height = measureHeight(AdSdkContext.getContext());
        // For example, 1080 by 2340 gives 2340.
        return width > height ? width : height;
    }

    public static int getMinScreenSide() {
        int width = measureWidth(AdSdkContext.getContext());
        int height = measureHeight(AdSdkContext.getContext());
        // Returns the smaller side, so a failed read of either side yields -1.
        return width > height ? height : width;
    }

    public static int getMinScreenDimension() {
        int width = measureWidth(AdSdkContext.getContext());
        int height = measureHeight(AdSdkContext.getContext());
        // Computes the same result as getMinScreenSide.
        return width > height ? height : width;
    }

    public static Context getContext() {
        return context;
    }

    public static int getScreenWidth() {
        // 0 until setScreenWidth stores a value.
        return screenWidth;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }
}
