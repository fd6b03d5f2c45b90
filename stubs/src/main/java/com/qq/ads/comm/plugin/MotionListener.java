/*
 * Stand-in for a GDT plugin type: told the summed acceleration of each sensor reading.
 */
package com.qq.ads.comm.plugin;

public interface MotionListener {
    void onMotion(float sum);
}
