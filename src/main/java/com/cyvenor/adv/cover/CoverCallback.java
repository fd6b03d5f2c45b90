/*
 * What a cover (the view that plays an ad's creative) tells its render, and what it asks of it.
 */
package com.cyvenor.adv.cover;

import android.content.Context;
import android.view.ViewGroup;

import com.renvivel.mgutil.ClickPosition;
import com.teltenix.ads.api.AdSize;

/**
 * T is the ad type passed back with a click position.
 */
public interface CoverCallback<T> {
    Context getCoverContext();

    int getCoverIndex();

    ViewGroup getCoverContainer(int mode);

    void onCoverPrepared();

    /**
     * The covers shown pass their adId field, which is empty unless a subclass sets it.
     */
    void onCoverError(String adId, int errorCode, String errorMessage);

    /**
     * The covers shown send (true, true, false) when playback begins and (false, true, true) on
     * completion.
     */
    void onCoverStatus(boolean playing, boolean prepared, boolean completed);

    /**
     * The covers shown pass milliseconds played as the first argument and the total in
     * milliseconds as the second, whatever the parameter names say.
     */
    void onCoverProgress(int duration, int position);

    void onCoverReady();

    void onCoverStart();

    void onCoverPause();

    void onCoverMessage(int what, String msg);

    void onCoverCompleted();

    void onCoverDismiss();

    void onCoverNotified();

    void onReportEvent(String data);

    void onPositionClick(T ad, ClickPosition position);

    void onPositionClick(ClickPosition position);

    boolean isFlagEnabled();

    AdSize getAdSize();

    String getAdSizeString();

    String getInteractJson(String type);

    void onInteractEnd(String type);

    void onInteractAction(String type);

    void onInteractClick(String source);

    void onInteractShow(String source);
}
