/*
 * Stand-in for a GDT plugin type: repeats an animation its config's repeatCount times, each run
 * after repeatInterval ms.
 */
package com.qq.ads.comm.plugin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorListener extends AnimatorListenerAdapter {
    private final AnimationConfig config;
    private int runs;

    public AnimatorListener(AnimationConfig config) {
        this.config = config;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (runs++ < config.repeatCount) {
            animation.setStartDelay(config.repeatInterval);
            animation.start();
        }
    }
}
