/*
 * Stand-in for a GDT plugin type: whether template debugging is on (off unless set).
 */
package com.qq.ads.comm.plugin;

public class DebugFlags {
    public static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
