/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public class QNNetworkQuality {
    public QNNetworkGrade uplinkNetworkGrade;
    public QNNetworkGrade downlinkNetworkGrade;

    @CalledByNative
    public QNNetworkQuality(QNNetworkGrade uplinkNetworkGrade, QNNetworkGrade downlinkNetworkGrade) {
        this.uplinkNetworkGrade = uplinkNetworkGrade;
        this.downlinkNetworkGrade = downlinkNetworkGrade;
    }

    @Override
    public String toString() {
        return "QNNetworkQuality{uplink=" + uplinkNetworkGrade + ", downlink=" + downlinkNetworkGrade + "}";
    }
}
