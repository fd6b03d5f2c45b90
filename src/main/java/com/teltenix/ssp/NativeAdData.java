/*
 * Adapts one AdController to NativeADDataRef. The description and title are read from the
 * controller on each call, the image URL is fixed at construction, and container binding is
 * forwarded to the controller.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;

import com.cyvenor.adv.base.AdController;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * 文件描述：原生广告数据实现类
 */
@Keep
public class NativeAdData implements NativeADDataRef {

    private AdController mBaseAdView;

    private  String url;
    public NativeAdData(AdController baseAdView,String url) {
        mBaseAdView = baseAdView;
        this.url=url;
    }

    @Override
    public String getDesc() {
        // Returns null when no controller was given, as getTitle does.
        String title = null;
        if(mBaseAdView != null){
            title = mBaseAdView.getAdDescription();
        }
        return title;
    }

    @Override
    public String getImgUrl() {
        return this.url;
    }

    @Override
    public String getTitle() {
        String title = null;
        if(mBaseAdView != null){
            title = mBaseAdView.getAdTitle();
        }
        return title;
    }

    @Override
    public void registerViewForInteraction(NativeAdContainer container) {
        // With no controller, the container stays unbound and nothing is reported.
        if(mBaseAdView != null){
            mBaseAdView.onNativeContainerReady(container);
        }
    }


}
