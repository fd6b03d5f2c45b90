/*
 * Stand-in for a GDT plugin type: told by a ShakeDetector when shaking starts and when a shake is
 * detected (with the peak accelerations).
 */
package com.qq.ads.comm.plugin;

public interface ShakeListener {
    void onStart();

    void reportShake(float[] maxA);
}
