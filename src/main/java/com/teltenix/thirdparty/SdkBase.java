/*
 * Guards third-party SDK startup: init runs doInit at most once, a subclass calls onInitSuccess to
 * mark readiness, and isReady reports it.
 */
package com.teltenix.thirdparty;

import android.content.Context;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.model.VASTAd;

/**
 * 三方sdk使用基类
 **/
public class SdkBase {

    protected boolean ready;// 是否已初始化且初始化成功
    protected boolean initialized; // 是否已调用初始化

    public void init(Context context) {
        SourceKitLogger.i("sdk_init", "init:" + initialized + ",class:" + this.getClass().getName());
        // initialized is set only after doInit returns, so a doInit that throws leaves it unset
        // and a later init retries.
        if (!this.initialized) {
            doInit(context);
            this.initialized = true;
        }
    }

    public void doInit(Context context) {
        SourceKitLogger.i("sdk_init", "doInit,class:" + this.getClass().getName());
    }

    public void onInitSuccess() {
        ready=true;
        SourceKitLogger.i("sdk_init", "initSuccess,class:" + this.getClass().getName());
    }

    public boolean isReady() {
        SourceKitLogger.i("sdk_init", "isInit:" + ready + ",class:" + this.getClass().getName());
        SourceKitLogger.d("TtSplash", "头条sdk sInit = "+this.ready);
        return ready;
    }

    /**
     * Returns the ad's token only when the ad is flagged as bidding (isBidding is 1), and an empty
     * string otherwise.
     */
    public static String getBiddingToken(VASTAd vastAd) {
        return vastAd != null && vastAd.getIsBidding() == 1 ? vastAd.getToken() : "";
    }

    /**
     * The bid payload a vendor SDK loads a bidding ad with; empty for an ad that was not bid.
     */
    public static String buildUrl(com.teltenix.model.VASTChannelAd ad) {
        return ad != null && ad.getIsBidding() == 1 && ad.getAdm() != null ? ad.getAdm() : "";
    }
}
