/*
 * Sends launcher broadcasts that install or uninstall a home-screen shortcut for this app, and
 * records in SharedPreferences whether the shortcut exists. createOrRemoveShortcut reads the app
 * label through PackageManager. It wraps a MAIN/LAUNCHER intent with that label and the launcher
 * icon, then sends it as an ordered broadcast. The flag is written separately through
 * saveShortcutFlag or putShortcutExists, using the static prefs field, which callers must assign
 * beforehand.
 */
package com.rallerel.imgo.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rallerel.imgo.R;

public class ApkUtil {
    /**
     * Preferences for the shortcut flag; stays null until some caller assigns it, and getPrefs
     * hands it out as is.
     */
    public static SharedPreferences prefs;

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static void saveShortcutFlag(SharedPreferences pref, boolean exists) {
        putShortcutExists(pref, exists);
    }

    /**
     * Returns without broadcasting when context is null or the label lookup throws, so nothing
     * reaches the launcher in those cases.
     */
    public static void createOrRemoveShortcut(Context context, boolean isCreate) {
        if (context == null) {
            return;
        }
        int iconRes = R.mipmap.mgtv_launcher;
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        String appName;
        try {
            PackageManager localPackageManager = context.getPackageManager();
            ApplicationInfo localApplicationInfo = localPackageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            appName = localPackageManager.getApplicationLabel(
                    localApplicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent shortcutIconIntent = new Intent();

        shortcutIconIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                shortcutIntent);
        shortcutIconIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        shortcutIconIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconRes));
        shortcutIconIntent.putExtra("duplicate", false);

        // isCreate picks the INSTALL_SHORTCUT action, otherwise UNINSTALL_SHORTCUT; both branches
        // give the target intent the same task flags.
        if (isCreate) {
            // 创建
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutIconIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        } else {
            // 删除
            shortcutIconIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");

            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            shortcutIconIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        }

        // Ordered broadcast with no receiver permission required.
        context.sendOrderedBroadcast(shortcutIconIntent, null);

    }

    public static void putShortcutExists(SharedPreferences pref, boolean exists) {

        // pref must be non-null or edit() throws; apply() updates memory at once and writes to
        // disk asynchronously, so no success result is reported.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("IsShortCutExists", exists);
        editor.apply();
    }
}
