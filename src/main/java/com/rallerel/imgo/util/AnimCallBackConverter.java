/*
 * Turns Animation.AnimationListener events into BaseAnimCallBack calls for start, end and repeat,
 * guarding each with a null check on the callback. The Animation instance is never handed on.
 */
package com.rallerel.imgo.util;

import android.view.animation.Animation;

class AnimCallBackConverter implements Animation.AnimationListener {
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
