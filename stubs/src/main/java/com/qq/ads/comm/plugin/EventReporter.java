/*
 * Stand-in for a GDT plugin type: reports a plugin event code with two values (log only; GDT's
 * report service isn't rebuilt).
 */
package com.qq.ads.comm.plugin;

public class EventReporter {

    public static void report(int code, int value1, int value2) {
        ErrorReporter.report(code, null, value1, value2);
    }
}
