/*
 * Writes SDK log messages to Android Logcat, filtered by a minimum level. Message levels 2 to 7
 * map to verbose, debug, info, warn and error, with 6 and 7 both going to Log.e. A message is
 * written only when its level is at or above the configured threshold, and levels outside 2 to 7
 * are dropped.
 */
package lorrador.logging;

import android.util.Log;

import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.ISudLogger;

/**
 * 输出到 Android Logcat 的日志实现。
 */
public class LogcatLogger implements ISudLogger {
    /**
     * Minimum level to emit. With the default 4, a level 3 debug message is dropped and a level 5
     * warning is written.
     */
    public int level = 4;

    @Override
    public void log(int level, String tag, String msg) {
        ThreadUtils.checkUIThread();
        // Each branch amounts to "message level is at least the threshold" for that exact level.
        if (2 == level && this.level <= 2) {
            Log.v(tag, msg);
        } else if (3 == level && this.level <= 3) {
            Log.d(tag, msg);
        } else if (4 == level && this.level <= 4) {
            Log.i(tag, msg);
        } else if (5 == level && this.level <= 5) {
            Log.w(tag, msg);
        } else if (6 == level && this.level <= 6
                || 7 == level && this.level <= 7
        ) {
            Log.e(tag, msg);
        }

    }

    /**
     * Same filtering and mapping as the two-argument form, passing the throwable through to
     * Logcat.
     */
    @Override
    public void log(int level, String tag, String msg, Throwable throwable) {
        if (2 == level && this.level <= 2) {
            Log.v(tag, msg, throwable);
        } else if (3 == level && this.level <= 3) {
            Log.d(tag, msg, throwable);
        } else if (4 == level && this.level <= 4) {
            Log.i(tag, msg, throwable);
        } else if (5 == level && this.level <= 5) {
            Log.w(tag, msg, throwable);
        } else if (6 == level && this.level <= 6
                || 7 == level && this.level <= 7
        ) {
            Log.e(tag, msg, throwable);
        }
    }

    @Override
    public void setLogLevel(int level) {
        // No range check is made; a threshold above 7 suppresses every message.
        this.level = level;
    }
}
