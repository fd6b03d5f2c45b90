/*
 * Wraps a BaseAnimCallBack as an Animation.AnimationListener so that each of the three lifecycle
 * events reaches the callback when one is set. The Animation argument is discarded.
 */
package com.rallerel.imgo.util;

import android.view.animation.Animation;

class AnimCallBackWrapper implements Animation.AnimationListener {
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
