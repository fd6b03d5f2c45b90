/*
 * Passes an animation's start, end and repeat events on to the BaseAnimCallBack field, checking
 * the callback for null each time. The callback receives no reference to the Animation.
 */
package com.rallerel.imgo.util;

import android.view.animation.Animation;

class AnimCallBackNotifier implements Animation.AnimationListener {
    public AnimationUtil.BaseAnimCallBack callback;

    @Override
    public void onAnimationStart(Animation animation) {
        if (callback != null)
            callback.onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (callback != null)
            callback.onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (callback != null)
            callback.onAnimationRepeat();
    }
}
