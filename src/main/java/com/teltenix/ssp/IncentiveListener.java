/*
 * Rewarded video callbacks covering load, exposure, click, reward validity, completion and close;
 * onRenderFail is a failure path separate from onNoAd.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 文件描述：激励视频广告描述
 */
@Keep
public interface IncentiveListener extends BasicADListener {
    void onADLoaded();

    void onADExposure();

    void onADClicked();

    void onRewardArrived(boolean isRewardValid);

    void onADClosed();

    void onADComplete();

    void onRenderFail(@NonNull AdError error);
}
