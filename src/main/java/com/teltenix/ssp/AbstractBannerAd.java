/*
 * Base for banner ads. requestAd checks the slot, builds an ADS_BANNER request from the
 * AdSlotInfo, and wires an anonymous adapter that hands loaded ads and events to the subclass's
 * onAdsLoaded and onAdEvent. The loader it creates is shared by the playback, screen-mode and
 * bidding methods. isInit gates pause, resume and showAd() until requestAd has run past
 * validation. The context is held weakly, so the ad does not keep it alive.
 */
package com.teltenix.ssp;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdEvent;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.AdWidgetInfoImp;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.AdRequestBase;
import com.teltenix.ads.api.loader.LoaderInterface;
import com.teltenix.bid.BidResult;
import com.teltenix.config.AdConfig;
import com.teltenix.platform.config.PlatformConfigLock;
import com.cyvenor.adv.base.AdController;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AbstractBannerAd<T extends BasicADListener> extends AdSlotValidator implements BannerAdListener<T> {

    /**
     * Set only at the end of a successful requestAd. It stays false when validation fails, so the
     * playback methods just log and return.
     */
    private boolean isInit;
    private AdRequest requestInterface;

    /**
     * get() may return null once the context is collected. checkSlot then reports error 5009 and
     * createLoader is never reached.
     */
    private final WeakReference<Context> contextRef;

    public AbstractBannerAd(@Nullable Context context) {
        contextRef = new WeakReference<>(context);
    }

    protected LoaderInterface adsLoader;

    protected NativeInnerListener innerListener;

    /**
     * Its result is passed to the request as the bid mode.
     */
    public abstract boolean isAutoPlay();
    // 广告自动播放策略

    @Override
    public void loadAd(AdSlotInfo mAdSlotInfo, ViewGroup parent, T listener) {
        // requestAd uses the listener only to report onNoAd when validation fails.
        requestAd(mAdSlotInfo, parent, listener);
    }

    @Override
    public void setADListenerPro(NativeInnerListener nativeInnerListener) {
        this.innerListener = nativeInnerListener;
    }

    // 全屏状态
    @Override
    public void noticeFullScreen() {
        if (adsLoader != null) {
            SourceKitLogger.i("mgmiad", "noticeFullScreen");
            adsLoader.notifyEvent(AdEvent.FULLSCREEN, null);
        }
    }

    //半屏
    @Override
    public void noticeHalfScreen() {
        if (adsLoader != null) {
            adsLoader.notifyEvent(AdEvent.HARLFSCREEN, null);
        }
    }

    /**
     * Unlike showAd(), this checks only that a loader exists, not isInit. The result is set before
     * show so the loader has the outcome when it displays.
     */
    @Override
    public void showAd(BidInfo bidInfo) {// Bidding模式下，竞价成功后展示广告
        if (adsLoader != null) {
            SourceKitLogger.i("mgmiad", "showAd");
            adsLoader.setBidResult(true, toBidResult(bidInfo));
            adsLoader.show();
        }

    }

    public BidResult toBidResult(BidInfo bidInfo) {
        if (bidInfo == null) {
            return new BidResult();
        }
        return new BidResult()
                .setResult(bidInfo.getResult())
                .setBidType(bidInfo.getBidType())
                .setBidWinner(bidInfo.getBidWinner())
                .setWinECPM("" + bidInfo.getWinECPM())
                .setSecondECPM("" + bidInfo.getSecondECPM());
    }

    @Override
    public void biddingFail(BidInfo bidInfo) {
        SourceKitLogger.i("mgmiad", "biddingFail");
        // A null bidInfo is ignored here, while showAd(BidInfo) sends an empty BidResult for null
        // instead.
        if (adsLoader != null && bidInfo!= null) {
            adsLoader.setBidResult(false, toBidResult(bidInfo));
        }
    }

    /**
     * Loads only after requestAd has set isInit and created a non-null loader. Otherwise it only
     * logs both values.
     */
    private void loadAdInternal() {
        if (isInit && adsLoader != null) {
            adsLoader.loadAd(requestInterface);
        } else {
            SourceKitLogger.i("mgmiad", "loadAd return;,hasInit:" + isInit + ",mAdsLoaderInterface" + adsLoader);
        }
    }


    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        if (!isInit) {
            SourceKitLogger.i("mgmiad", "paused return");
            return;
        }
        if (adsLoader != null) {
            SourceKitLogger.i("mgmiad", "pasue");
            adsLoader.pause();
        }
    }

    /**
     * 播放
     */
    @Override
    public void resume() {
        if (!isInit) {
            SourceKitLogger.i("mgmiad", "resume return");
            return;
        }
        if (adsLoader != null) {
            SourceKitLogger.i("mgmiad", "resume");
            adsLoader.resume();
        }
    }


    @Override
    public void showAd() {
        if (!isInit) {
            SourceKitLogger.i("mgmiad", "play return");
            return;
        }
        if (adsLoader != null) {
            SourceKitLogger.i("mgmiad", "showAd");
            adsLoader.show();
        }
    }

    /**
     * 销毁广告
     */
    @Override
    public void finish() {
        SourceKitLogger.i("mgmiad", "finish");
        if (adsLoader != null) {
            adsLoader.destroy();
        }
    }

    /**
     * Validation comes first. On error only the listener is told, and the earlier request, loader
     * and isInit stay as they were.
     */
    public void requestAd(AdSlotInfo mAdSlotInfo,
                          ViewGroup parent,
                          T listener) {

        AdError adError = checkSlot(contextRef.get(), mAdSlotInfo);
        if (adError != null) {
            if (listener != null) {
                listener.onNoAd(adError);
            }
            return;
        }

        requestInterface = new AdRequestBase();
        requestInterface.setTimeout(mAdSlotInfo.timeout);
        AdConfig param = new AdConfig(mAdSlotInfo.appId, mAdSlotInfo.posID);
        // Targeting fields are copied into the config only when the slot carries TParams.
        TParams TParams = mAdSlotInfo.TParams;
        if (TParams != null) {
            param.setVid(TParams.getVid());
            param.setNid(TParams.getNid());
            param.setIsVip(TParams.getISVip());
            param.setIsPay(TParams.getIspay());
            param.setIsPreview(TParams.getIspreview());
            param.setHid(TParams.getHid());
            param.setChid(TParams.getChid());
            param.setFrom(TParams.getFrom());
            param.setPosition(TParams.getPosition());
        }


        param.setEcpm(mAdSlotInfo.ecpm);
        param.setMaxCount(mAdSlotInfo.maxCount);
        requestInterface.setBidMode(isAutoPlay());

        requestInterface.setConfig(param);
        requestInterface.setAdType("ADS_BANNER");
        ADSize adsize = mAdSlotInfo.adSize;

        // Width and height are set only when the slot gives a size.
        if (adsize != null) {
            requestInterface.setWidth(adsize.getWidth());
            requestInterface.setHeight(adsize.getHeight());
        }
        // Forwards loaded ads and events to the subclass. isFullScreen is answered from the inner
        // listener and is false when none was set through setADListenerPro.
        requestInterface.setListener(new AdPlayerAdapter() {
            @Override
            public void onADLoaded(List<AdController> adList) {
                onAdsLoaded(adList);
            }

            @Override
            public void onAdListener(AdEventType eventType, @Nullable AdWidgetInfoImp bean) {
                onAdEvent(eventType,bean);

            }

            @Override
            public boolean isFullScreen() {
                return innerListener != null && innerListener.isFullScreen();
            }
        });
        // isInit becomes true even if createLoader returns null; loadAdInternal then logs instead
        // of loading.
        adsLoader = PlatformConfigLock.getInstance().createLoader(contextRef.get(), requestInterface);
        isInit = true;
        loadAdInternal();

    }

    /**
     * Called with the loaded ad list through the request listener that requestAd installs.
     */
    public abstract void onAdsLoaded(List<AdController>  adList);


    /**
     * ad事件抛出
     */
    public abstract void onAdEvent(AdPlayerAdapter.AdEventType adEventType, @Nullable AdWidgetInfoImp bean);

}
