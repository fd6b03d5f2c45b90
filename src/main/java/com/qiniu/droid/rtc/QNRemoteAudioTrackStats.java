/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public class QNRemoteAudioTrackStats {
    public int bitrate;
    public float lostRate;

    @CalledByNative
    public QNRemoteAudioTrackStats(int bitrate, float lostRate) {
        this.bitrate = bitrate;
        this.lostRate = lostRate;
    }
}
