/*
 * Tracks one in-flight API call so a repeat can be refused: markInvoking records the method,
 * arguments and a monotonic timestamp, isInvoking reports busy for up to two seconds afterwards,
 * and after that it clears the mark itself through reset.
 */
package com.cyvenor.diana.sdk.main;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 接口调用重入防御
 */
public final class ApiInvokeDefense {
    public Set<String> guardedApis;   //需要检测的api
    public volatile boolean invoking = false;
    public long invokeTimestamp;
    public String invokeMethod;
    public String invokeArgs;


    public ApiInvokeDefense() {
        guardedApis = new HashSet<>(8);
        guardedApis.add("showShareMenu");
        guardedApis.add("shareTo");
    }


    public boolean isInvoking(String method) {
        if (!invoking) {
            return false;
        }

        // elapsedRealtime is monotonic; e.g. marked at 10000 and queried at 11500 gives 1500, so
        // it is still busy, while a query at 12500 gives 2500 and resets.
        final long since = SystemClock.elapsedRealtime() - invokeTimestamp;
        if (Math.abs(since) < 2000) {
            Log.d("better", "is invoking...");
            return true; // within 2s of marking, still invoking
        }

        // Expired marks are cleared here, so this path returns false.
        reset();
        return invoking;
    }

    public void markInvoking(String method, final String argsJson) {
        this.invokeMethod = method;
        this.invoking = true;
        this.invokeArgs = argsJson;
        this.invokeTimestamp = SystemClock.elapsedRealtime();
    }

    public void reset() {
        Log.d("better", "reset called");
        this.invoking = false;
        this.invokeTimestamp = 0;
        this.invokeArgs = null;
    }
}
