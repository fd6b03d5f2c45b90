/*
 * Default PermissionSupport. It checks each permission according to the app's target SDK. When any
 * requested permission is missing, it hands the whole request to PermissionRequestActivity. When
 * all are already held, it calls the callback once with an empty name and last set to true.
 */
package com.cyvenor.diana.sdk.utils.pers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

public class DefaultPermissionSupport implements PermissionSupport {
    /**
     * Cached target SDK level, -1 until the first successful package lookup; static, so every
     * instance shares it.
     */
    protected static int targetSdkVersion = -1;

    /**
     * 已申请返回true，未申请返回false
     *
     * @param permission 权限名称
     */
    @Override
    public boolean hasPermission(Context context, String permission) {
        if (targetSdkVersion != -1) {
            // From a target of M on, the runtime grant is checked directly; older targets use
            // PermissionChecker, which also checks the permission's app op.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                return PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            }
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                return PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup reports not granted and leaves the cache at -1, so the next call
            // tries again.
            return false;
        }
    }

    @Override
    public void openApplicationDetailsSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            // NEW_TASK lets a non-activity context start the settings screen; any failure to
            // launch is silently ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void requestPermission(Activity activity, String[] permissions, PermissionRequestCallback callback) {
        for (String permission : permissions) {
            boolean ret = hasPermission(activity, permission);
            if (!ret) {
                // The whole array is passed on, including permissions already held, so the
                // callback gets results for each of them in order.
                PermissionRequestActivity.requestPermission(activity, permissions, callback);
                return;
            }
        }
        // Also reached for an empty array, which counts as all granted.
        callback.onPermissionGranted("", true);
    }


    /**
     * Single-permission variant; unlike the array forms, an already-held permission is reported
     * under its own name.
     */
    public void requestPermissionWithTip(Activity activity, String permission, PermissionRequestCallback callback) {
        boolean ret = hasPermission(activity, permission);
        if (!ret) {
            PermissionRequestActivity.requestPermissionWithTip(activity, new String[]{permission}, callback, null);
        } else {
            callback.onPermissionGranted(permission, true);
        }
    }

    @Override
    public void requestPermissionWithTip(Activity activity, String[] permissions, PermissionRequestCallback callback, PermissionTipModel tipModel) {
        for (String permission : permissions) {
            boolean ret = hasPermission(activity, permission);
            if (!ret) {
                PermissionRequestActivity.requestPermissionWithTip(activity, permissions, callback, tipModel);
                return;
            }
        }
        callback.onPermissionGranted("", true);
    }

}
