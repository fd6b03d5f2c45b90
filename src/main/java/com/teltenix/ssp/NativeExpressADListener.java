package com.teltenix.ssp;

import androidx.annotation.Keep;

import java.util.List;

/**
 * @descr 信息流广告请求接口
 */
@Keep
public interface NativeExpressADListener extends BasicADListener {

    /**
     * @param ads 一个广告加载结果的实体类列表
     * @descr 信息流广告请求成功回调
     */
    void onADLoaded(List<NativeExpressADView> ads);

    /**
     * @param adView 广告管理实体类
     * @descr 信息流广告渲染成功回调
     */
    void onRenderSuccess(NativeExpressADView adView);

    /**
     * @param error 广告渲染失败的原因
     * @descr 信息流广告渲染失败回调
     */
    void onRenderFail(AdError error);

    /**
     * @param adView 广告管理实体类
     * @descr 信息流广告点击回调
     */
    void onADClicked(NativeExpressADView adView);

    /**
     * @param adView 广告管理实体类
     * @descr 信息流广告曝光回调
     */
    void onADExposure(NativeExpressADView adView);

    /**
     * @param adView 广告管理实体类
     * @descr 信息流广告被关闭回调
     */
    void onADClosed(NativeExpressADView adView);


}
