/*
 * Clock of the velrolix core: anchored once (ensureInit) to the wall clock and the monotonic
 * clock, so currentTimeMillis keeps counting correctly when the user changes the device time;
 * a server time, when known, replaces the anchor.
 */
package com.velrolix.core.manager.time;

import android.os.SystemClock;

public final class TimeManager {
    private static volatile boolean inited;
    private static long anchorWallTime;
    private static long anchorElapsed;

    public static synchronized void ensureInit() {
        if (!inited) {
            anchorWallTime = System.currentTimeMillis();
            anchorElapsed = SystemClock.elapsedRealtime();
            inited = true;
        }
    }

    public static boolean isInited() {
        return inited;
    }

    public static synchronized void setServerTime(long serverTimeMillis) {
        anchorWallTime = serverTimeMillis;
        anchorElapsed = SystemClock.elapsedRealtime();
        inited = true;
    }

    public static synchronized long currentTimeMillis() {
        ensureInit();
        return anchorWallTime + (SystemClock.elapsedRealtime() - anchorElapsed);
    }
}
