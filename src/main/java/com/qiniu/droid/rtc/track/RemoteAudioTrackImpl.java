/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.QNRemoteAudioTrack;

import org.qnwebrtc.CalledByNative;

import standin.qnrtc.NativeRtc;

public class RemoteAudioTrackImpl extends RemoteTrackImpl implements QNRemoteAudioTrack {
    private double volume = 1.0;

    @CalledByNative
    public RemoteAudioTrackImpl(long handle) {
        super(handle);
    }

    @Override
    public synchronized float getVolumeLevel() {
        return isNativeAlive() ? nativeGetVolumeLevel(getNativeTrack()) : 0f;
    }

    /** Playback volume of this user on this device, 0 to 10. */
    @Override
    public synchronized void setVolume(double volume) {
        this.volume = volume;
    }

    private static float nativeGetVolumeLevel(long nativeTrack) {
        return NativeRtc.volumeLevel(nativeTrack);
    }
}
