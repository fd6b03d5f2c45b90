/*
 * Adapts an AdController that is a BannerAd into the feed-ad object given to listeners, exposing
 * its view, price and tag.
 */
package com.teltenix.ssp;

import android.view.View;

import androidx.annotation.Keep;

import com.cyvenor.adv.format.BannerAd;
import com.cyvenor.adv.base.AdController;

/**
 * @descr 信息流广告管理类
 */
@Keep
public class NativeExpressADView {

    private BannerAd mBaseAdView;

    public NativeExpressADView(AdController ad) {
        // Throws ClassCastException if the controller is not a BannerAd.
        mBaseAdView = (BannerAd) ad;
    }

    /**
     * @descr 广告信息流图片、视频等View信息
     * @return View 广告信息流图片、视频等View信息
     */
    public View getView() {
        return (mBaseAdView).getView();
    }

    /**
     * @descr 获取广告出价
     * @return 广告出价
     */
    public int getECPM() {
        // Returns 0 when no ad is held.
        return null != mBaseAdView ? mBaseAdView.getPrice() : 0;
    }

    /**
     * @descr 获取广告当前状态
     * @return 当前广告是否是video类型广告
     */
    public boolean isVideoType() {
        return null != mBaseAdView ? mBaseAdView.isReady() : false;
    }

    /**
     * NativeExpressAD compares this tag with the click event's tag to decide which view was
     * clicked.
     */
    public String getValueTag() {
        return null != mBaseAdView ? mBaseAdView.getTag() : "";
    }

}
