/*
 * Checks a single runtime permission, or starts PermissionRequestActivity to ask for it. The app's
 * target SDK level is looked up once from the package manager and cached in a static field. That
 * cached level decides whether the check goes through ContextCompat or PermissionChecker.
 */
package com.cyvenor.groot.base.pers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

public class DefaultPermissionSupport implements PermissionSupport {
    /**
     * Starts at -1 as "not loaded yet"; the first hasPermission call fills it and later calls skip
     * the package lookup.
     */
    public static int targetSdkVersion = -1;

    public boolean hasPermission(Context context, String permission) {
        if (targetSdkVersion != -1) {
            if (targetSdkVersion >= 23) {
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        try {
            // The lookup runs only on the first call; if the package name is not found, nothing is
            // cached and the method returns false.
            ApplicationInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            targetSdkVersion = info.targetSdkVersion;
            if (targetSdkVersion >= 23) {
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void requestPermission(Activity activity, String permission, PermissionRequestCallback callback, PermissionTipModel tipModel) {
        // An already granted permission calls the callback at once, marked as last, and never
        // opens the activity.
        if (hasPermission(activity, permission)) {
            callback.onPermissionGranted(permission, true);
            return;
        }
        PermissionRequestActivity.start(activity, new String[]{permission}, callback, tipModel);
    }
}
