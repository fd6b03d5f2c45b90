/*
 * Routes verbose, debug, info, warning and error messages to a log service looked up once from the
 * open-service registry, or to android.util.Log when that lookup gives null. Every tag gets the
 * A_TAG prefix. A single static switch gates all output; it starts false, so nothing is printed
 * until setDebug(true) is called. The switch and the service reference are shared by every caller
 * in the process.
 */
package com.cyvenor.diana.sdk.utils;

import android.util.Log;

import androidx.annotation.Keep;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaOpenService;
import com.cyvenor.diana.remote.open.log.IDianaLogService;

/**
 * 日志统一输出工具.
 */
@Keep
public final class MiniLog {
    private static IDianaLogService iLog;
    private static boolean sSwitch = false;

    static {
        // Resolved once when the class loads. If the registry returns null here, every later call
        // uses android.util.Log for the life of the process.
        iLog = (IDianaLogService) DianaOpenServiceRegistry.getService(IDianaLogService.class);
    }

    /**
     * Throwing keeps the class uninstantiable, even for code that reaches the private constructor.
     */
    private MiniLog() {
        throw new AssertionError();
    }

    public static void d(String tag, String message) {
        if (sSwitch) {
            if (iLog != null) {
                iLog.d(A_TAG  + tag, message);
            } else {
                Log.d(A_TAG  + tag, message);
            }
        }
    }

    public static void e(String tag, String message) {
        if (sSwitch) {
            // Only this overload turns a null message into an empty string; the other methods pass
            // the message through unchanged.
            if (message == null) {
                message = "";
            }
            if (iLog != null) {
                iLog.e(A_TAG  + tag, message);
            } else {
                Log.e(A_TAG  + tag, message);
            }
        }
    }

    public static void i(String tag, String message) {
        if (sSwitch) {
            if (iLog != null) {
                iLog.i(A_TAG  + tag, message);
            } else {
                Log.i(A_TAG  + tag, message);
            }
        }
    }

    public static void setDebug(boolean enable) {
        sSwitch = enable;
    }

    public static void v(String tag, String message) {
        if (sSwitch) {
            if (iLog != null) {
                iLog.v(A_TAG  + tag, message);
            } else {
                Log.v(A_TAG  + tag, message);
            }
        }
    }

    public static void w(String tag, String message) {
        if (sSwitch) {
            if (iLog != null) {
                iLog.w(A_TAG  + tag, message);
            } else {
                Log.w(A_TAG  + tag, message);
            }
        }
    }
    public static void e(String msg) {
        if (sSwitch) {
            if (iLog != null) {
                iLog.e(A_TAG, msg);
            } else {
                Log.e(A_TAG, msg);
            }
        }
    }

    public static void e(Throwable e) {
        if (sSwitch) {
            if (iLog != null) {
                e.printStackTrace();
                // Appending an empty string turns a null exception message into the text "null".
                // The stack trace is printed only on the service branch.
                iLog.e(A_TAG, e.getMessage() + "");
            } else {
                Log.e(A_TAG, e.getMessage() + "");
            }
        }
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(Throwable e) {
        e(e);
    }

    private static final String A_TAG = "dia_";
}
