/*
 * Stand-in for a GDT plugin type: switches for how template animations are built.
 */
package com.qq.ads.comm.plugin;

public class AnimationFlags {
    public static volatile boolean useDirectRepeat;
}
