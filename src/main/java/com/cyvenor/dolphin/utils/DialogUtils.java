/*
 * Android helpers of the dolphin SDK: the network permission check, whether a service of this app
 * runs, and sizing a dialog's window relative to the screen.
 */
package com.cyvenor.dolphin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public final class DialogUtils {
    private DialogUtils() {
    }

    public static boolean checkPermission(Context context) {
        // A null context gives false; INTERNET is a normal permission, granted at install whenever
        // the manifest declares it, so this mostly reflects that declaration.
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices is deprecated, and since Android O it returns only the caller's own
        // services, so this effectively checks services of this app.
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // The match uses the fully qualified class name, as from Class.getName(), so a
                // simple name never matches; className must not be null or equals throws.
                if (info.service != null && className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A ratio of 0 leaves that side wrapping its content.
     */
    public static void setDialogLayout(Dialog dialog, Activity activity, double widthRatio, double heightRatio, int gravity) {
        // A dialog that has no window yet is left unchanged.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // Ratios scale screen pixels and truncate, e.g. a width of 1080 px at 0.8 gives 864; zero
        // or negative ratios fall back to wrap content.
        params.width = widthRatio > 0 ? (int) (metrics.widthPixels * widthRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = heightRatio > 0 ? (int) (metrics.heightPixels * heightRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        // The attributes are changed in place, but only setAttributes makes the window apply the
        // new size and gravity.
        window.setAttributes(params);
    }
}
