/*
 * Loads and shows a GDT rewarded video for an IncentiveVastAd and reports what happens through
 * DataAdView's notify methods. loadAd creates a RewardVideoAD, with a bidding token when there is
 * one, and the SDK answers through adListener. onRenderView either shows the loaded ad through
 * showAd or, in reload mode, loads again. reloadRequested links these paths so a reloaded ad
 * is shown as soon as it arrives, and rewardVerified carries the reward result from onReward to
 * the close callback.
 */
package com.teltenix.thirdparty.gdt;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.loader.DataAdView;
import com.teltenix.ads.api.loader.VastAdListener;
import com.teltenix.model.IncentiveVastAd;
import com.teltenix.thirdparty.SdkBase;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GdtRewardVideoLoader extends DataAdView<IncentiveVastAd> {
    private String tag = "GdtIncentiveVideoLoader";
    private RewardVideoAD rewardAd;


    /**
     * Read only in onADLoad: with autoShow on and no reload pending, a loaded ad calls
     * notifyRequestSuccess.
     */
    private boolean autoShow = true;
    private boolean preload;
    private boolean rewardVerified = false;
    /**
     * Set by the constructor or by reloadAd, and never cleared here. While it is true,
     * onRenderView loads instead of showing, and onADLoad shows the ad at once.
     */
    private boolean reloadRequested;

    RewardVideoADListener adListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onADLoad");
            // A loaded ad sets visibility to (false, true) and reports full screen before either
            // the finish or the show path runs.
            onVisibilityChanged(false, true);
            notifyHasAd(true);
            if (autoShow && !reloadRequested) {
                notifyRequestSuccess();
            }
            // 重新加载的广告到达后直接展示
            if (reloadRequested) {
                showAd();
            }
        }

        @Override
        public void onVideoCached() {
            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onVideoCached");
        }

        @Override
        public void onADExpose() {
            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onADExpose");

            notifyShown();
        }

        @Override
        public void onADClick() {
            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onADClick");
            notifyClick();
        }

        @Override
        public void onReward(Map<String, Object> info) {
            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onReward" + (info != null ? info.toString() : ""));
            // Kept so that the close callback can pass the same reward result to notifyClose.
            rewardVerified = true;
            notifyAdComplete(rewardVerified);
        }

        @Override
        public void onError(AdError error) {
            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onError");
            onVisibilityChanged(false, false);
            // SDK errors are wrapped in code 304001, with the SDK's code and message as sub-error;
            // a null error notifies nothing.
            if (null != error) {
                com.teltenix.ssp.AdError adError = new com.teltenix.ssp.AdError(com.teltenix.ssp.AdError.AD_ERROR_REASON_C2S_SOURCE_ERROR).setSubErrorCode(error.getErrorCode()).setSubErrorMsg(error.getErrorMsg());
                GdtRewardVideoLoader.this.notifyError(adError);
                SourceKitLogger.i("mgmiad", "Callback --> onError: " + error.getErrorCode() + ", " + error.getErrorMsg());
            }
        }

        @Override
        public void onADShow() {
            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onADShow");
        }

        @Override
        public void onADClose() {
            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onADClose");
            // The override of notifyClose below first forwards the flag to
            // notifyAdComplete, then runs the base handling.
            GdtRewardVideoLoader.this.notifyClose(rewardVerified);
        }

        @Override
        public void onVideoComplete() {
            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onVideoComplete");
        }
    };

    public GdtRewardVideoLoader(Activity context, boolean autoShow, boolean preload, IncentiveVastAd mVASTParams, boolean reloadRequested, VastAdListener<IncentiveVastAd> adListener) {
        super();
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$GdtIncentiveVideoLoader");
        this.autoShow = autoShow;
        this.reloadRequested = reloadRequested;
        this.preload = preload;
        this.listener = adListener;
        setActivity(context);
        setAd(mVASTParams);
    }

    private void initLoader() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$init");
        if (null != getActivity()) {
            Log.i(tag, "Callback --> init");
        }
    }

    private void reloadAd() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$reload");
        this.reloadRequested = true;
        loadAd();
    }

    /**
     * Shows only an ad that is valid and not yet shown. An invalid, already shown or missing ad
     * calls reloadAd, which sets reloadRequested; when the new ad loads, onADLoad calls this
     * method again and it is shown. With no Activity, code 500011 is reported.
     */
    public void showAd() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$showAd");
        if (null != getActivity()) {
            if (rewardAd != null && rewardAd.isValid() && !rewardAd.hasShown()) {
                rewardAd.showAD();
            } else if (rewardAd != null && !rewardAd.isValid()) {
                SourceKitLogger.i(tag, "isNotValid");
                reloadAd();
            } else if (rewardAd != null && rewardAd.hasShown()) {
                SourceKitLogger.i(tag, "hasShown");
                reloadAd();
            } else {
                SourceKitLogger.i(tag, "mGdtAdNative==null");
                reloadAd();
            }
        } else {
            notifyError(new com.teltenix.ssp.AdError(com.teltenix.ssp.AdError.REQUEST_FAIL_NOT_INIT));
        }
    }

    @Override
    public void onDestroy() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onDestroy");
        super.onDestroy();
        // Cleared so that no reward result or ad object carries over after destroy.
        this.rewardVerified = false;
        rewardAd = null;
    }

    @Override
    public void loadAd() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$loadAd");
        this.rewardVerified = false;
        initLoader();
        // Loading needs GdtBoot to be ready and a non-empty ad id; otherwise code 500011 is
        // reported at once.
        if (GdtBoot.getInstance().isReady() && !TextUtils.isEmpty(getAdId())) {
            String token = SdkBase.getBiddingToken(getAd());
            // With no bidding token the plain constructor is used; with one, the token is passed
            // along with the flag set to true.
            if(TextUtils.isEmpty(token)){
                rewardAd = new RewardVideoAD(getActivity(), getAdId(), adListener);
            }else {
                rewardAd = new RewardVideoAD(getActivity(), getAdId(), adListener,true,token);
            }
            rewardAd.loadAD();
            // Marks a load in progress as (true, false); onADLoad later sets (false, true), and
            // onError sets (false, false).
            onVisibilityChanged(true, false);
        } else {
            SourceKitLogger.i("mgmiad", toString() + "$$$$$$loadAd return");
            notifyError(new com.teltenix.ssp.AdError(com.teltenix.ssp.AdError.REQUEST_FAIL_NOT_INIT));
        }
    }

    @Override
    public void notifyClose(boolean rewardVerified) {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onClose" + (rewardVerified));
        this.notifyAdComplete(rewardVerified);
        super.notifyClose(rewardVerified);
    }


    @Override
    public void render(ViewGroup parentView) {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onRendView");
        if (reloadRequested) {
            GdtRewardVideoLoader.this.loadAd();
        } else {
            GdtRewardVideoLoader.this.showAd();
        }
    }

    @Override
    public String getSourceType() {
        return "ylh";
    }

    @Override
    public void notifyError(com.teltenix.ssp.AdError failReason) {
        super.notifyError(failReason);
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onAdFail,reason:" + (null != failReason ? failReason.toString() : ""));
        if (failReason != null && failReason.getErrorCode() != com.teltenix.ssp.AdError.REQUEST_FAIL_NOT_INIT) {
            if (rewardAd == null) {
                notifyHasAd(false);
            } else {
                notifyAdComplete(false);
            }
        }
    }
}
