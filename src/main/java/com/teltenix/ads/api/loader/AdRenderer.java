/*
 * Base of the ad SDK's loaders and ad views: the lifecycle hooks a loader forwards to the
 * renderer it picked. Every hook does nothing unless the renderer overrides it.
 */
package com.teltenix.ads.api.loader;

import android.view.ViewGroup;

import com.teltenix.ads.api.AdEvent;
import com.teltenix.bid.BidResult;

public abstract class AdRenderer {
    public void onInit() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onSkip() {
    }

    public void onComplete() {
    }

    public void onFinish() {
    }

    public void onAdsLoaded(boolean status, BidResult bidResult) {
    }

    public void onAdsFailed(AdEvent event, String errorMessage) {
    }

    public void onStopAd() {
    }

    public void onPauseAd() {
    }

    public void onResumeAd() {
    }

    public void onViewAttached(ViewGroup viewGroup) {
    }
}
