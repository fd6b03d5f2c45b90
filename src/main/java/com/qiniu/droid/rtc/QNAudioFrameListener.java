/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import java.nio.ByteBuffer;

public interface QNAudioFrameListener {
    void onAudioFrameAvailable(ByteBuffer audioData, int size, int bitsPerSample, int sampleRate, int numberOfChannels);
}
