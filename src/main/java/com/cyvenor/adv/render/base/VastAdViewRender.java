/*
 * Adapts AdViewRender's untyped bind hooks to VASTAd. Each override casts the spec and sets the
 * overlay, clickable or playable state from its fields; a non-VASTAd spec throws
 * ClassCastException.
 */
package com.cyvenor.adv.render.base;

import android.view.View;

import com.renvivel.mgutil.ClickHandler;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.model.VASTAd;

public abstract class VastAdViewRender extends AdViewRender {

    public void bindOverlay(VASTAd spec) {
        if (null == spec) {
            return;
        }
        // The voice-button value goes to onTimeChanged. ad_timer 1 shows the top bar's countdown,
        // and any other value hides it.
        onTimeChanged(spec.getVoice_btn());
        if (null != topBar) {
            if (spec.getAd_timer() == 1) {
                topBar.setCountDownVisible(View.VISIBLE);
            } else {
                topBar.setCountDownVisible(View.GONE);
            }
        }
    }


    public void bindClickArea(VASTAd spec) {
        // Only clk_area 1 makes the ad clickable. Unlike bindOverlay, a null spec throws here.
        if (spec.clk_area == 1) {
            clickable = true;
        } else {
            clickable =false;
        }
    }


    public void checkPlayable(VASTAd spec) {
        try {
            // playable follows ClickHandler.isValid. If building or checking throws, the stack
            // trace is printed and playable keeps its earlier value.
            ClickHandler clickHandler = new ClickHandler(AdSdkContext.getContext(), null, null);
            if (clickHandler.isValid(spec)) {
                playable = true;
            } else {
                playable = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindOverlay(Object spec) {
        bindOverlay((VASTAd) spec);
    }

    @Override
    public void onBindClickArea(Object spec){
        bindClickArea((VASTAd) spec);
    }


    @Override
    public void onCheckPlayable(Object spec) {
        checkPlayable((VASTAd) spec);
    }
}
