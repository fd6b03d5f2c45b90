/*
 * Adapts an Android Animation.AnimationListener to a BaseAnimCallBack, forwarding start, end and
 * repeat to the callback and doing nothing while the callback is null. The Animation argument is
 * never passed on.
 */
package com.rallerel.imgo.util;

import android.view.animation.Animation;

class AnimCallBackAdapter implements Animation.AnimationListener {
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
