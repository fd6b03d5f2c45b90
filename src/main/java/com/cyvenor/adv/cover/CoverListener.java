/*
 * What a render tells its controller about the ad it shows: ready (first frame), start, pause,
 * resume, progress, status, completion, dismissal, messages and errors.
 */
package com.cyvenor.adv.cover;

public interface CoverListener {
    void onAdReady();

    void onAdStarted();

    void onAdPaused();

    void onResumed();

    void onAdNotified();

    void onProgress(int position, int total);

    void onStatusChanged(boolean playing, boolean prepared, boolean completed);

    void onAdCompleted();

    void onAdDismissed();

    void onMessage(int what, String msg);

    void onError(String adId, int code, String msg);

    default void onAdPrepared() {
    }

    default void onAdInvalid() {
    }
}
