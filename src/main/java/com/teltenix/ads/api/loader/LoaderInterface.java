/*
 * One ad loader as the ad entry classes (SplashAd, PreRollVideoAd, AbstractBannerAd,
 * IncentiveAdController) drive it: it loads for a request, shows, follows the host player's
 * lifecycle and screen events, hears the bidding result, and is released. Every step but loading and release does nothing
 * unless the loader overrides it.
 */
package com.teltenix.ads.api.loader;

import com.teltenix.ads.api.AdEvent;
import com.teltenix.bid.BidResult;

public interface LoaderInterface {
    void loadAd(AdRequest adRequest);

    void release();

    default void show() {
    }

    default void pause() {
    }

    default void resume() {
    }

    default void stop() {
    }

    default void mute() {
    }

    default void unmute() {
    }

    default void onScreenRotate() {
    }

    default void notifyEvent(AdEvent event, String extra) {
    }

    /**
     * Tells the loader whether its bid won, with the round's result.
     */
    default void setBidResult(boolean win, BidResult bidResult) {
    }

    /**
     * The host ends the ad: the loader is released.
     */
    default void destroy() {
        release();
    }

    /**
     * The outcome of the host's auction, as setBidResult takes it.
     */
    default void onBidResult(boolean win, BidResult bidResult) {
        setBidResult(win, bidResult);
    }
}
