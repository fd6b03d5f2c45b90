/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

public interface QNAudioEffectMixerListener {
    void onEffectFinished(int effectID);

    void onEffectError(int effectID, int errorCode, String errorMessage);

    void onError(int errorCode, String errorMessage);
}
