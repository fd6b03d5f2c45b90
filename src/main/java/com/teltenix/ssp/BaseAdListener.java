/*
 * Lifecycle contract for an ad: load it into a container with a listener, show it, pause and
 * resume it, then finish it.
 */
package com.teltenix.ssp;

import android.view.ViewGroup;

import androidx.annotation.Keep;

/**
 * 文件描述：广告描述
 */
@Keep
public interface BaseAdListener<T> {

    void loadAd(AdSlotInfo adSlotInfo, ViewGroup viewGroup,T listener);
    void pause();
    void resume();
    void showAd();

    void finish();


}
