/*
 * Holds one process-wide application Context and, on first need, finds the current process name by
 * matching this pid against ActivityManager's running processes. That name is compared with the
 * package name to detect the main process, and checked for ":mini" to detect the mini-app process.
 * setContext has to run first. Until then the lookup does nothing, getProcessName returns "", and
 * getContext tries to start SDK initialization.
 */
package com.cyvenor.diana.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.cyvenor.diana.sdk.main.MiniAppProcess;

import java.util.List;

@Keep
public final class ProcessUtils {
    /**
     * Set to the package name as a side effect of initProcessName; it stays null until then.
     */
    public static String MAIN_PROCESS_NAME;
    private static ActivityManager activityManager;

    private static String processName;

    public static Context getContext() {
        // With no stored Context and an uninitialized SDK, initDianaSdk is started. The result is
        // still null if that path never calls setContext.
        if (context == null && !MiniAppProcess.getInstance().isInitialized()) {
            MiniAppProcess.getInstance().initDianaSdk();
        }
        return context;
    }

    public static String getProcessName() {
        // processName stays null while the lookup fails, so every call retries it.
        if (processName == null) {
            initProcessName(context);
        }
        return processName == null ? "" : processName;
    }

    private static void initProcessName(Context context) {
        if (context == null) {
            return;
        }
        try {
            MAIN_PROCESS_NAME = context.getPackageName();
            int pid = android.os.Process.myPid();
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return;
            }
            // Example: with myPid 1234, the entry whose pid is 1234 supplies the stored
            // processName.
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
            if (null != appProcessInfoList) {
                if (appProcessInfoList.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                        if (appProcessInfo != null && appProcessInfo.pid == pid) {
                            setProcessName(appProcessInfo.processName);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static boolean isDianaProcess() {
        if (processName == null) {
            initProcessName(context);
        }
        // True for any name containing ":mini", for example a package name followed by ":mini".
        return !TextUtils.isEmpty(processName) && processName.contains(":mini");
    }

    public static boolean isMainProcess() {
        if (processName == null) {
            initProcessName(context);
        }
        // Also true while both names are still null, because TextUtils.equals treats two nulls as
        // equal; that is the case when no Context has been set.
        return TextUtils.equals(MAIN_PROCESS_NAME, processName);
    }

    private static boolean isProcessExist(String processName) {
        if (context == null || processName == null) {
            return false;
        }
        if (activityManager == null) {
            activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }
        try {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.processName.equals(processName)) {
                    return true;
                }
            }
        } catch (Exception | Error e) {
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        boolean isRunning = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 30 services returned are checked, and each checked class name is
            // logged at debug level.
            List<ActivityManager.RunningServiceInfo> runningServiceInfoList = am.getRunningServices(30);

            for (ActivityManager.RunningServiceInfo service : runningServiceInfoList) {
                MiniLog.d("audioService", service.service.getClassName());
                if (serviceClassName.equals(service.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            return isRunning;
        }
        return isRunning;
    }
    /**
     * Only a call made while no Context is stored takes effect; after that, the stored Context
     * never changes.
     */
    public static synchronized void setContext(Context context) {
        try {
            if (ProcessUtils.context == null) {
                ProcessUtils.context = context;
            }
        } catch (Exception ignore) {
        }
    }

    private static void setProcessName(String name) {
        processName = name;
    }

    private static Context context;

}
