/*
 * Bridges Android animation events to a BaseAnimCallBack: start, end and repeat are forwarded when
 * a callback is set and ignored otherwise. The Animation object itself is not passed along.
 */
package com.rallerel.imgo.util;

import android.view.animation.Animation;

class AnimCallBackBridge implements Animation.AnimationListener {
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
