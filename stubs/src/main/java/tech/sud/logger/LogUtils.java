/*
 * Stand-in for the SUD game SDK's file logger (tech.sud.logger.LogUtils): lines go to logcat.
 */
package tech.sud.logger;

import android.util.Log;

public class LogUtils {
    public static void file(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static String getErrorInfo(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static String buildField(String name, Object value) {
        return name + "=" + value;
    }
}
