/*
 * Pairs an AnimationConfig with the ValueAnimator built from it and lets callers seek the
 * animation by fraction. AnimatorBuilder subclasses supply the property holders, and build targets
 * them at a component with the config's duration and interpolator. When
 * AnimationFlags.useDirectRepeat is set, repetition comes straight from the config's repeat
 * settings. Otherwise the builder adds a start delay and uses either a listener-driven repeat or
 * the animator's own repeat count and mode.
 */
package com.qq.ads.comm.plugin;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Build;

public class AnimatorController {
    public final AnimationConfig spec;
    public final ValueAnimator animator;

    public AnimatorController(AnimationConfig spec, ValueAnimator animator) {
        this.spec = spec;
        this.animator = animator;
    }


    /**
     * 进度，比例
     */
    private float currentFraction = 0;

    boolean paused = false;

    /**
     * Before Android 7.0, a whole-number fraction above 1 is pinned to 1 when the config is
     * reversed or the whole number is odd. Example: 3.0 with no reverse becomes 1, 2.0 stays 2,
     * and 2.5 passes through unchanged.
     */
    public void setFraction(float fraction){
        if (currentFraction == fraction){
            return;
        }else {
            currentFraction = fraction;
        }

        if (isBeforeNougat && fraction > 1){
            int count = (int) fraction;
            if (fraction == count){
                // 进度为大于1的整数时，若为反向或次数为奇数，则将进度设为1
                if (spec.isReversed() || (count % 2) == 1 ){
                    fraction = 1;
                }
            }

        }

        animator.setCurrentFraction(fraction);
    }

    // Android 7.0 以下对整数进度需要特殊处理
    private static final boolean isBeforeNougat = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

    public static abstract class AnimatorBuilder {
        String tag = "DL-Animation-Builder";

        public abstract PropertyValuesHolder[] createHolders(AnimationConfig spec);

        /**
         * Returns null when config or component is null, or when createHolders yields no holders.
         */
        public AnimatorController build(AnimationConfig config, AbstractComponent component) {
            if (config == null || component == null) {
                return null;
            }

            PropertyValuesHolder[] holders = createHolders(config);
            if (holders != null && holders.length > 0) {
                // This path copies repeat count and mode from the config unchanged and sets no
                // start delay.
                if (AnimationFlags.useDirectRepeat) {
                    ObjectAnimator animator = new ObjectAnimator();
                    animator.setValues(holders);
                    animator.setTarget(component);
                    animator.setDuration(config.duration);
                    animator.setRepeatCount(config.repeatCount);
                    animator.setRepeatMode(config.repeatMode);
                    animator.setInterpolator(InterpolatorFactory.create(config));

                    return new AnimatorController(config, animator);
                } else {
                    ObjectAnimator animator = new ObjectAnimator();
                    animator.setValues(holders);
                    animator.setTarget(component);
                    animator.setStartDelay(config.startDelay);
                    animator.setDuration(config.duration);
                    animator.setInterpolator(InterpolatorFactory.create(config));

                    // With a positive interval and count, repeats are left to an AnimatorListener
                    // built from the config, and the animator itself has no repeat count set.
                    if (config.repeatInterval > 0 && config.repeatCount > 0) {
                        animator.addListener(new AnimatorListener(config));
                    } else {
                        // 进行repeat
                        int repeatCount = config.repeatCount;
                        // A negative count means repeat forever.
                        animator.setRepeatCount(repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount);

                        // 需要往返播放时使用反向重复模式
                        if (config.isAlternate()) {
                            animator.setRepeatMode(ValueAnimator.REVERSE);

                        }
                    }
                    return new AnimatorController(config, animator);
                }

            }

            return null;
        }
    }


}
