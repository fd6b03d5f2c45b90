/*
 * Push SDKs register only from the app's main process (the process named like the package).
 */
package com.mirevio.soa.push.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    /**
     * Android 9 and later report the name directly; older versions scan the running processes for
     * this pid. The result is null when the service or list is unavailable or no entry matches.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean shouldInit(Context context) {
        String name = getProcessName(context);
        // An unknown name counts as the main process, so init runs. A secondary process name such
        // as package:remote fails the equality test.
        return name == null || name.equals(context.getPackageName());
    }
}
