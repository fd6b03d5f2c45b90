/*
 * Requests a reward ad, keeps the first ad of the response, and builds one RewardAd player for it.
 * loadAd starts the request, and a parsed response goes to onModelParsed, while onReady is
 * reported as error 700001. Success and failure reach listener2 through onHasAd, failures also
 * reach the player adapter as AD_REQUEST_FAIL, and lifecycle callbacks forward to the player.
 */
package com.teltenix.ads.api.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.model.AdResponse;
import com.teltenix.model.IncentiveVastAd;
import com.teltenix.net.bean.AdInfo;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.ssp.AdError;
import com.teltenix.util.AdDataFactory;
import com.teltenix.util.CollectionUtil;
import com.cyvenor.adv.format.RewardAd;

import java.util.Map;

public class IncentiveAdsLoader extends BaseAdsLoader {
    /**
     * 激励广告的点位
     */
    private RewardAd rewardPlayer;


    /**
     * 激励广告对应 model
     */

    IncentiveVastAd rewardAd;


    /**
     * listener2 receives the has-ad flag and the parsed ad, and it is also set as the player's
     * listener.
     */
    public IncentiveAdsLoader(Context context, VastAdListener<IncentiveVastAd> listener) {
        super(context);
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$IntentiveAdsloader");

        this.listener2 = listener;
    }

    protected VastAdListener<IncentiveVastAd> listener2;

    @Override
    public void onHide() {
        if (rewardPlayer != null) {
            rewardPlayer.pauseAd();
        }

    }

    @Override
    public Map<String, String> buildAdParams(Context context, AdRequest player) {
        // Delegates entirely to AdDataFactory, passing this loader's sessionId and the fixed value
        // 2.
        return AdDataFactory.buildPlayerParams(context, player, this.sessionId, 2);
    }

    @Override
    public void loadAd(AdRequest player) {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$requestAds()");
        // onReady counts as a failure with code 700001; only onVastReady can lead to a player.
        BaseAdsLoader.LoaderListener listener = new BaseAdsLoader.LoaderListener() {
            @Override
            public void onVastReady(AdResponse response) {
                onModelParsed(response);
            }

            @Override
            public void onReady() {
                onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));


            }
        };
        startLoad(player, listener, "CommonVastAdsloader");

    }

    public void onModelParsed(AdResponse res) {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onParseModel()");
        // A null or empty response reports no ad, then error 700001.
        if (res == null || CollectionUtil.isEmpty(res.getAdList())) {
            notifyResult(false);
            onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
        } else {
            // The first ad is cast to IncentiveVastAd, so the response must hold that type.
            rewardAd = (IncentiveVastAd) res.getAdList().get(0);
            notifyResult(true);
            // Player creation, setAd and onRequestSuccess happen only on the first successful
            // parse while the context is alive; later responses update rewardAd and onHasAd but
            // not the player.
            if (rewardPlayer == null && contextRef != null && contextRef.get() != null) {
                rewardPlayer = new RewardAd("incentive");
                rewardPlayer.setListener(listener2);
                AdRequest player = currentAd;
                // Without a current ad there is no adapter or container, so the player gets no
                // render.
                if (player != null) {
                    rewardPlayer.setAdWidgetListener(player.getAdPlayer());
                    rewardPlayer.createRender(contextRef.get(), currentAd.getContainer());
                }
                rewardPlayer.showAd(rewardAd);
                if (listener2 != null) {
                    listener2.onRequestSuccess(rewardAd);

                }
            }

        }
    }

    @Override
    public void onStopAd() {
        super.onStopAd();
        onShow();
    }

    @Override
    public void onPauseAd() {
        super.onPauseAd();
        onHide();
    }

    @Override
    public void onResumeAd() {
        super.onResumeAd();
        //直接退出
        release();
    }

    @Override
    public void fillReportInfo(AdInfo ad, AdRequest player) {
        // The report is marked not valid and given kind 4 whatever the player.
        ad.setValid(false);
        ad.setKind(4);
    }

    /**
     * 如果有广告
     */
    private void notifyResult(boolean hasSuccess) {
        if (listener2 != null) {
            listener2.onHasAd(hasSuccess);
        }
    }

    @Override
    public void onError(AdError error) {
        AdRequest player = currentAd;
        // Needs both a current ad and its adapter; the current ad's widget type labels the
        // failure.
        if (player != null && player.getAdPlayer() != null) {
            currentAd.getAdPlayer().onAdListener(AdPlayerAdapter.AdEventType.AD_REQUEST_FAIL,
                    new AdWidgetInfo(getCurrentAd().getAdType()).setAdError(error));
        }
    }

    @Override
    public void onViewAttached(ViewGroup viewGroup) {
        super.onViewAttached(viewGroup);
        if (rewardPlayer != null) {
            rewardPlayer.stop();
        }

    }

    @Override
    public void onShow() {
        if (rewardPlayer != null) {
            rewardPlayer.resumeAd();
        }
    }


    @Override
    public void appendUrlPath(AdRequest adsItem) {
        // A null item is left alone; isBdReward selects /app/bdreward over /app/reward on the SDK
        // host.
        if (adsItem != null) {
            if (adsItem.isBidRequest()) {
                adsItem.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/app/bdreward");
            } else {
                adsItem.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/app/reward");
            }
        }
    }

    @Override
    public void release() {
        // Base cleanup runs first, then the reward player is destroyed; onResumeAd also ends here.
        super.release();
        if (rewardPlayer != null) {
            rewardPlayer.destroy();
        }
    }
}
