/*
 * Helpers that move the hosting Activity into and out of full screen and landscape, plus a time
 * formatter. A caller should save getSystemUiOption before enterFullScreen and pass that value to
 * exitFullScreen to restore the earlier bars.
 */
package com.cyvenor.diana.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Locale;

/**
 * 播放器与页面的全屏/横屏工具.
 */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears. An application or service context
     * ends the loop with null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static ViewGroup getContentView(Activity activity) {
        // android.R.id.content is the frame that holds the Activity's set content.
        return activity.findViewById(android.R.id.content);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getSystemUiOption(Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    public static void setSystemUiOption(Activity activity, int option) {
        activity.getWindow().getDecorView().setSystemUiVisibility(option);
    }

    /**
     * 隐藏状态栏和导航栏.
     */
    public static void enterFullScreen(Activity activity) {
        if (activity == null) return;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Replaces the whole visibility value instead of adding to it, so any earlier flags are
        // lost unless the caller saved them first.
        setSystemUiOption(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void exitFullScreen(Activity activity, int option) {
        if (activity == null) return;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setSystemUiOption(activity, option);
    }

    /**
     * Sensor landscape follows either landscape side and also hides the bars. lockLandscape fixes
     * one side and leaves the bars alone. A context with no Activity behind it does nothing.
     */
    public static void enterLandscape(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            enterFullScreen(activity);
        }
    }

    public static void lockLandscape(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 毫秒 -> "mm:ss" (满一小时为 "h:mm:ss").
     */
    public static String formatTime(int millis) {
        // Negative input clamps to 0, and leftover milliseconds are dropped. For example, 3725000
        // gives "1:02:05", 65999 gives "01:05" and -5 gives "00:00".
        int totalSeconds = Math.max(millis, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
