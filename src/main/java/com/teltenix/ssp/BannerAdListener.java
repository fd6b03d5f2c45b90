/*
 * Adds banner and native operations to BaseAdListener: loading without a container, acting on a
 * bid result, and switching between full and half screen.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;

/**
 * 文件描述：横版广告监听
 */
@Keep
public interface BannerAdListener <T extends BasicADListener> extends BaseAdListener<T> {


    void setADListenerPro(NativeInnerListener nativeInnerListener);
    void loadAd(AdSlotInfo adSlotInfo,T listener);

    void showAd(BidInfo bidInfo);

    void biddingFail(BidInfo bidInfo);

    void noticeFullScreen();

    void noticeHalfScreen();
}
