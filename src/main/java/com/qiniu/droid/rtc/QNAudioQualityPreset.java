/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

public enum QNAudioQualityPreset {
    STANDARD,
    HIGH,
    STANDARD_STEREO,
    HIGH_STEREO
}
