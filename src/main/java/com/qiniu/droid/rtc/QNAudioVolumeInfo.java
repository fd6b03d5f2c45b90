/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public class QNAudioVolumeInfo {
    public String userID;
    public float volume;

    @CalledByNative
    public QNAudioVolumeInfo(String userID, float volume) {
        this.userID = userID;
        this.volume = volume;
    }
}
