/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.mixer;

/** What the music player reports while it mixes a file. */
public interface AudioMixerCallback {
    void onPreparing();

    void onPlaying(long postTimeUs, long postSizeUs);

    void onPaused();

    void onResumed();

    void onStopped();

    void onCompleted();

    void onError(int code);
}
