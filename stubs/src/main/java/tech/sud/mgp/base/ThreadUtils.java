/*
 * Stand-in for the SUD game SDK's thread helper (tech.sud.mgp.base.ThreadUtils): main-thread posts.
 */
package tech.sud.mgp.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean checkUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postUITask(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayedUITask(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
