/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.track;

import standin.qnrtc.NativeRtc;

import com.qiniu.droid.rtc.QNLocalTrack;

/** A track this client publishes; muting goes to the native track while it is alive. */
public class LocalTrackImpl extends TrackImpl implements QNLocalTrack {
    public LocalTrackImpl(long handle) {
        super(handle);
    }

    @Override
    public synchronized void setMuted(boolean muted) {
        if (!isNativeAlive()) {
            logMissingNativeTrack();
            return;
        }
        nativeSetMuted(getNativeTrack(), muted);
    }

    private static void nativeSetMuted(long nativeTrack, boolean muted) {
        NativeRtc.setMuted(nativeTrack, muted);
    }
}
