/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.QNRemoteTrack;

import standin.qnrtc.NativeRtc;

/** A track another user publishes, as this client sees it. */
public class RemoteTrackImpl extends TrackImpl implements QNRemoteTrack {
    public RemoteTrackImpl(long handle) {
        super(handle);
    }

    @Override
    public synchronized boolean isSubscribed() {
        return isNativeAlive() && nativeIsSubscribed(getNativeTrack());
    }

    private static boolean nativeIsSubscribed(long nativeTrack) {
        return NativeRtc.isSubscribed(nativeTrack);
    }
}
