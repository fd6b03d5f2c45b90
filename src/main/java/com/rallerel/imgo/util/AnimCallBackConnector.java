/*
 * Connects an Android Animation to a BaseAnimCallBack by forwarding its three lifecycle callbacks
 * whenever a callback is assigned; with none assigned, each event is ignored. The Animation
 * argument is not used.
 */
package com.rallerel.imgo.util;

import android.view.animation.Animation;

class AnimCallBackConnector implements Animation.AnimationListener {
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
