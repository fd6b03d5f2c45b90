/*
 * Forwards an Android animation's start, end and repeat notifications to its BaseAnimCallBack,
 * skipping each one while the callback is null. The callback never sees which Animation fired.
 */
package com.rallerel.imgo.util;

import android.view.animation.Animation;

class AnimCallBackForwarder implements Animation.AnimationListener {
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
