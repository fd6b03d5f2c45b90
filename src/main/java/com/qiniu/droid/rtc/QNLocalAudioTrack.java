/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

public interface QNLocalAudioTrack extends QNLocalTrack {
    boolean setVolume(double volume);

    float getVolumeLevel();

    void addAudioFilter(QNAudioFilter filter);

    void removeAudioFilter(QNAudioFilter filter);
}
