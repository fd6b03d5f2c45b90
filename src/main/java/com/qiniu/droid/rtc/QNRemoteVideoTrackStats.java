/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public class QNRemoteVideoTrackStats {
    public int bitrate;
    public float lostRate;
    public int frameRate;
    public int width;
    public int height;

    @CalledByNative
    public QNRemoteVideoTrackStats(int bitrate, float lostRate, int frameRate, int width, int height) {
        this.bitrate = bitrate;
        this.lostRate = lostRate;
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
    }
}
