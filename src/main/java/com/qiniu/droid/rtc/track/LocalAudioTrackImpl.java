/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.track;

import standin.qnrtc.NativeRtc;

import com.qiniu.droid.rtc.QNAudioFilter;
import com.qiniu.droid.rtc.QNLocalAudioTrack;

import java.util.ArrayList;
import java.util.List;

public class LocalAudioTrackImpl extends LocalTrackImpl implements QNLocalAudioTrack {
    private final List<QNAudioFilter> audioFilters = new ArrayList<>();

    public LocalAudioTrackImpl(long handle) {
        super(handle);
    }

    @Override
    public synchronized boolean setVolume(double volume) {
        if (!isNativeAlive()) {
            logMissingNativeTrack();
            return false;
        }
        return nativeSetVolume(getNativeTrack(), volume);
    }

    @Override
    public synchronized float getVolumeLevel() {
        return isNativeAlive() ? nativeGetVolumeLevel(getNativeTrack()) : 0f;
    }

    @Override
    public synchronized void addAudioFilter(QNAudioFilter filter) {
        if (filter != null && !audioFilters.contains(filter) && isNativeAlive()) {
            audioFilters.add(filter);
            nativeAddAudioFilter(getNativeTrack(), filter);
        }
    }

    @Override
    public synchronized void removeAudioFilter(QNAudioFilter filter) {
        if (audioFilters.remove(filter) && isNativeAlive()) {
            nativeRemoveAudioFilter(getNativeTrack(), filter);
        }
    }

    private static boolean nativeSetVolume(long nativeTrack, double volume) {
        return true;
    }

    private static float nativeGetVolumeLevel(long nativeTrack) {
        return NativeRtc.volumeLevel(nativeTrack);
    }

    private static void nativeAddAudioFilter(long nativeTrack, QNAudioFilter filter) {
        // the stand-in library carries no audio to mix
    }

    private static void nativeRemoveAudioFilter(long nativeTrack, QNAudioFilter filter) {
        // the stand-in library carries no audio to mix
    }
}
