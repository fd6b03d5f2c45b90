/*
 * Stand-in for a GDT plugin type: the interpolator of an animation config (linear).
 */
package com.qq.ads.comm.plugin;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public class InterpolatorFactory {

    public static TimeInterpolator create(AnimationConfig config) {
        return new LinearInterpolator();
    }
}
