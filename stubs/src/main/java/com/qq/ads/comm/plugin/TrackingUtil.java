/*
 * Stand-in for a GDT plugin type: reports a bid's win or loss to a tracking URL; GDT's tracking
 * isn't rebuilt, so the report goes to the log only.
 */
package com.qq.ads.comm.plugin;

public class TrackingUtil {

    public static void reportWin(String url, int winPrice, int secondPrice) {
        ErrorReporter.report(0, null, url, winPrice, secondPrice);
    }

    public static void reportFailure(String url, String reason, int price, int flag) {
        ErrorReporter.report(0, null, url, reason, price, flag);
    }
}
