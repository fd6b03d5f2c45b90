/*
 * Provides shared interpolator instances that many animations can reuse, plus BaseAnimCallBack,
 * whose three hooks do nothing by default so callers override only the ones they need.
 */
package com.rallerel.imgo.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class AnimationUtil {

    /**
     * Each interpolator is created once when AnimationUtil loads and is then shared by all
     * callers.
     */
    public static Interpolator linearInterpolator = new LinearInterpolator();
    public static Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    public static Interpolator accelerateInterpolator = new AccelerateInterpolator();
    public static Interpolator anticipateInterpolator = new AnticipateInterpolator();
    public static Interpolator anticipateOvershootInterpolator = new AnticipateOvershootInterpolator();
    public static Interpolator bounceInterpolator = new BounceInterpolator();
    public static Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public static Interpolator overshootInterpolator = new OvershootInterpolator();

    /**
     * This has the same type as accelerateDecelerateInterpolator but is a separate instance.
     */
    public static Interpolator easeInOutInterpolator = new AccelerateDecelerateInterpolator();



    /**
     * 动画回调
     */
    public static class BaseAnimCallBack {
        /**
         * The empty bodies let subclasses override only the hooks they need; the trailing
         * semicolons are just empty declarations.
         */
        public void onAnimationStart() {
        };

        public void onAnimationEnd() {
        };

        public void onAnimationRepeat() {
        };
    }
}
