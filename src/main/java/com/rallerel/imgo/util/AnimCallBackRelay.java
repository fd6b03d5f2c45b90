/*
 * Relays start, end and repeat from Animation.AnimationListener to the matching BaseAnimCallBack
 * hooks; a null callback turns every notification into a no-op. The Animation parameter is
 * dropped.
 */
package com.rallerel.imgo.util;

import android.view.animation.Animation;

class AnimCallBackRelay implements Animation.AnimationListener {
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
