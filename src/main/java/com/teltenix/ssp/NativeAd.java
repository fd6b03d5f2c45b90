/*
 * Loads self-rendered native ads and wraps each returned AdController in a NativeAdData for the
 * host listener. loadAd stores the listener and starts requestAd. Results return through
 * onAdsLoaded, and request failures through onAdEvent. adDataList, filled in onAdsLoaded, is
 * handed to the listener again by bidSuccess after the win is reported to adsLoader.
 */
package com.teltenix.ssp;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.AdWidgetInfoImp;
import com.cyvenor.adv.base.AdController;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：原生广告实现类
 */
public class NativeAd extends AbstractBannerAd<NativeAdListener>{

    /**
     * Filled by onAdsLoaded and delivered to the listener by both onAdsLoaded and bidSuccess.
     */
    List<NativeADDataRef> adDataList = new ArrayList<>();
    private NativeAdListener listener;
    private boolean returnsIndex=false;

    @Keep
    public NativeAd(@NonNull Context context) {
        super(context);
        adDataList.clear();
    }

    @Override
    public boolean isAutoPlay() {
        return true;
    }

    @Keep
    public void bidSuccess(BidInfo bidInfo){
        SourceKitLogger.i("mgmiad","bidSuccess");
        // The win is reported only when both a loader and bid info exist. The listener is notified
        // either way, with whatever adDataList currently holds.
        if (adsLoader != null&&bidInfo!=null) {
            adsLoader.onBidResult(true,toBidResult(bidInfo));

        }
        if (listener!=null){
            listener.onADLoaded(adDataList);

        }
    }


    @Override
    public void onAdEvent(AdPlayerAdapter.AdEventType adEventType, @Nullable AdWidgetInfoImp adWidgetInfoImp) {

        SourceKitLogger.i("mgmiad",toString() + "$$$$onAdListener:" + (adEventType!=null?adEventType.toString():"")
                + ",widgetInfo:" + (adWidgetInfoImp!=null?adWidgetInfoImp.toString():""));
       // Only AD_REQUEST_FAIL produces a callback, and only when widget info is present to supply
       // the AdError; every other event is only logged.
       if(AdPlayerAdapter.AdEventType.AD_REQUEST_FAIL.equals(adEventType)) {
            if (listener != null&&adWidgetInfoImp!=null) {
                listener.onNoAd(adWidgetInfoImp.getAdError());
            }
        }else if (AdPlayerAdapter.AdEventType.JUMP_SCHEMA.equals(adEventType)||AdPlayerAdapter.AdEventType.JUMP_VIP.equals(adEventType)||AdPlayerAdapter.AdEventType.JUMP_HARFSCREEN_SCHEMA.equals(adEventType)) {
        } else if(AdPlayerAdapter.AdEventType.LOAD_HARFSCREEN_SCHEMA.equals(adEventType)) {
        }
    }


    @Override
    @Keep
    public void loadAd(AdSlotInfo adSlotInfo, NativeAdListener nativeLisenter) {
        // The listener is saved before the request starts so that callbacks fired from requestAd
        // can reach it; no view group is passed.
        listener=nativeLisenter;
        requestAd(adSlotInfo,null, nativeLisenter);
    }

    @Override
    public void onAdsLoaded(List<AdController> adControllerList) {
        SourceKitLogger.i("mgmiad",toString() + "$$$$onADLoaded");
        adDataList.clear();

        // abnormalAd flags any controller that is not self-rendered. minBiddingPrice keeps the
        // price of the first self-rendered controller, or -1 when there is none.
        boolean abnormalAd = false;
        int minBiddingPrice=-1;
        if (adControllerList != null && adControllerList.size() > 0) {
            for (AdController adController : adControllerList) {
                if (adController != null) {
                    // A controller that is not self-rendered ends the loop at once, and entries
                    // added before it remain in adDataList. For example, [self-render 300,
                    // self-render 500] gives two entries and a price of 300, while [self-render
                    // 300, other] adds one entry but then leads to onNoAd. Null entries are
                    // skipped.
                    if (adController.isSelfRender()) {
                        NativeAdData nativeAdData = new NativeAdData(adController, adController.getStaticResourceUrl());
                        adDataList.add(nativeAdData);
                        if (minBiddingPrice<0){
                            minBiddingPrice=adController.getPrice();
                        }
                    } else {
                        abnormalAd = true;
                        break;
                    }
                }
            }


        }
        // A null or empty controller list does not count as abnormal, so it still reaches
        // onADLoaded.
        if (abnormalAd) {
            if (listener!=null){
                // Reports the style mismatch as ERROR_REASON_STYLE_RENDER_ERROR, whose text asks
                // the developer to check that the slot matches the interface used.
                listener.onNoAd(new AdError(AdError.ERROR_REASON_STYLE_RENDER_ERROR));
            }
        } else {
            if (returnsIndex){
                if (listener != null) {
                    listener.onADLoaded(minBiddingPrice);
                }
            }else {
                if (listener != null) {
                    listener.onADLoaded(adDataList);
                }
            }
        }
    }



}
