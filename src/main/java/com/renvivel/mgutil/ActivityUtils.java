/*
 * Helpers that launch view intents for URLs, find which activity would handle one, check whether
 * this app's process or task is in front, walk a context down to its Activity and name the current
 * process. openUri and openLink go through startIntentSafely, which adds the new-task flag only
 * for non-Activity contexts. openUrl decodes the URL first and always sets that flag. Failures are
 * caught and logged or ignored, so callers get null, false or an empty string instead of an
 * exception.
 */
package com.renvivel.mgutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltenix.util.UrlDecoder;

import java.util.List;

public class ActivityUtils {

    /**
     * Returns the first activity that matches a VIEW intent for the URL, queried with flags 0.
     * Returns null when nothing matches or the query throws, for example on a null URL.
     */
    public static ResolveInfo resolveViewIntent(Context context, String url) {
        ResolveInfo info = null;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, 0);
            if (appList != null && appList.size() > 0) {
                info = appList.iterator().next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    public static void openUrl(Context context, @NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = UrlDecoder.decode(url, 0);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setFlags replaces any existing flags, so the new-task flag is set even when context is
        // an Activity. Any launch failure, such as no matching activity, is only logged.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static boolean isAppInForeground(@NonNull Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process name must equal the package name exactly, so a secondary process
                // like "pkg:remote" never counts, and only foreground importance qualifies.
                if (process != null && process.processName != null && TextUtils.equals(process.processName, context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void openUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Uri openUri = Uri.parse(uri);
        Intent openIntent = new Intent(Intent.ACTION_VIEW, openUri);
        startIntentSafely(context, openIntent);
    }

    public static boolean isAppOnTop(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return false;
            // Only the single top task is fetched; a null topActivity throws and is caught, giving
            // false.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.size() == 0) return false;
            String topPackageName = tasks.get(0).topActivity.getPackageName();
            return context.getPackageName().equals(topPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void openLink(Context context, String url) {
        openUri(context, url);
    }

    public static boolean startIntentSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // Starting an activity from a non-Activity context needs the new-task flag; addFlags keeps
        // the caller's own flags.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            // true means only that startActivity returned without throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Follows getBaseContext through nested ContextWrappers until an Activity is found. A null
     * context, or a chain ending in a non-wrapper context, gives null.
     */
    @Nullable
    public static Activity unwrapActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            return unwrapActivity(baseContext);
        } else {
            return null;
        }
    }

    public static boolean isMainProcess(Application application) {
        if (application != null) {
            try {
                String currentProcessName = getCurrentProcessName(application);
                // The main process is named after the package, so "pkg" matches and "pkg:push"
                // does not; a null name gives false.
                return application.getPackageName().equals(currentProcessName);
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    public static String getCurrentProcessName(Application application) {
        if (application == null) {
            return "";
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);

            // Returns null here, but an empty string for a null application, an exception or no
            // process with this pid, so callers must handle both.
            if (mActivityManager == null || mActivityManager.getRunningAppProcesses() == null || mActivityManager.getRunningAppProcesses().isEmpty()) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess != null) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
