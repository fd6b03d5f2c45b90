/*
 * Read-only view of one native ad's description, title and image URL, plus a hook that binds a
 * host container to the ad.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * 文件描述：原生广告描述
 */
@Keep
public interface NativeADDataRef   {

    String getDesc();

    /**
     * 获取广告图片地址
     *
     * @return 广告图片地址
     */
    String getImgUrl();

    /**
     * 获取广告标题
     *
     * @return 广告标题
     */
    String getTitle();


    void registerViewForInteraction(NativeAdContainer container);


}
