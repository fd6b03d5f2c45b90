/*
 * Records the physical screen size as static short and long sides, independent of orientation;
 * both stay 0 until updateScreenSize runs.
 */
package com.renvivel.mgutil;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕的工具类
 */
public final class ScreenUtils {

    public static int shortSide;
    public static int longSide;

    public static void updateScreenSize(Context context) {
        int width = 0;
        int height = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            Point screenSize = new Point();
            // getRealSize includes system bars; if any step throws, the resource display metrics
            // are used instead.
            display.getRealSize(screenSize);
            width = screenSize.x;
            height = screenSize.y;
        } catch (Exception e) {
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
        }

        // Swapping makes width the longer side, so 1080x2340 in portrait and 2340x1080 in
        // landscape both give shortSide 1080 and longSide 2340.
        if (width < height) {
            int temp = width;
            width = height;
            height = temp;
        }
        ScreenUtils.shortSide = height;
        ScreenUtils.longSide = width;
    }


}
