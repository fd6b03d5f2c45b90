/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public class QNLocalAudioTrackStats {
    public int bitrate;
    public float lostRate;

    @CalledByNative
    public QNLocalAudioTrackStats(int bitrate, float lostRate) {
        this.bitrate = bitrate;
        this.lostRate = lostRate;
    }
}
