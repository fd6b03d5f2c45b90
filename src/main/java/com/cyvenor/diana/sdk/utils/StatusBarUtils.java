/*
 * Sets an Activity's status bar colour and icon style, and reads the system status bar and
 * navigation bar heights from platform dimension resources, giving 0 when they are unavailable.
 */
package com.cyvenor.diana.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import androidx.annotation.NonNull;

public final class StatusBarUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null && !activity.isFinishing()) {
            try {
                // Any exception is swallowed, which leaves the colour unchanged.
                activity.getWindow().setStatusBarColor(color);
            } catch (Exception ignore) {
            }
        }
    }

    public static void setLightStatusBar(Activity activity, boolean isLight) {
        if (activity != null && !activity.isFinishing()) {
            Window window = activity.getWindow();
            int flags = window.getDecorView().getSystemUiVisibility(); //get current flag
            // isLight true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, giving light icons; false sets
            // it for dark icons. Editing the current flags keeps the other bits.
            if (isLight) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        }

    }


    public static int getNavigationBarHeight(Context context) {
        try {
            boolean haveMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            int navigationBarHeightResId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // A device with a permanent menu key is treated as having no navigation bar, so the
            // result is 0 even when the resource exists.
            if (navigationBarHeightResId > 0 && !haveMenuKey) {
                return context.getResources().getDimensionPixelSize(navigationBarHeightResId);
            }
        } catch (Exception ignore) {
        }
        return 0;
    }

    public static int getStatusBarHeight(@NonNull Context context) {
        try {
            int statusBarHeightResId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightResId > 0) {
                return context.getResources().getDimensionPixelSize(statusBarHeightResId);
            }
        } catch (Exception ignore) {
        }
        return 0;
    }
}
