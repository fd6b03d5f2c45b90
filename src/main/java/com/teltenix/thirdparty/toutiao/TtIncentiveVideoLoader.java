/*
 * Loads and shows a Toutiao rewarded video for an IncentiveVastAd and turns the SDK callbacks into
 * DataAdView notifications. loadAd() builds a fresh TTAdNative, requests the ad and wires
 * listeners onto the result. render() and showAd() decide whether a call loads or shows,
 * driven by loadPending. The ad reference, the rewarded flag and loadPending are shared across
 * callbacks. onDestroy() clears them.
 */
package com.teltenix.thirdparty.toutiao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.loader.DataAdView;
import com.teltenix.ads.api.loader.VastAdListener;
import com.teltenix.model.IncentiveVastAd;
import com.teltenix.ssp.AdError;

public class TtIncentiveVideoLoader extends DataAdView<IncentiveVastAd> {
    private String logTag = "TTIncentiveVideoLoader";
    private TTAdNative adNative;
    private boolean downloading = false;

    /**
     * Stored by the constructor; the code shown never reads it.
     */
    private boolean showOnLoad;
    /**
     * True means load and show in one pass: the request uses TTAdLoadType.LOAD and the load
     * callback shows at once. False means the ad is only prepared (PRELOAD) and shown later
     * through render().
     */
    private boolean loadPending;
    /**
     * Latest reward verdict from onRewardVerify or onRewardArrived. Close and skip callbacks pass
     * it to notifyClose, and onDestroy resets it.
     */
    private boolean rewarded = false;


    /**
     * The constructor always overwrites this default. It matters only together with loadPending
     * being false, where it makes a finished load call notifyRequestSuccess.
     */
    private boolean preload = true;
    @Override
    public void onDestroy() {
        super.onDestroy();
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onDestroy");
        rewardVideoAd = null;
        adNative = null;
        rewarded = false;
    }
    private TTRewardVideoAd rewardVideoAd;

    /**
     * Only stores state. No request is made until render() or showAd() runs.
     */
    public TtIncentiveVideoLoader(Activity activity, boolean preload, boolean showOnLoad, IncentiveVastAd ad, boolean loadPending,VastAdListener<IncentiveVastAd> listener){
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$TTIncentiveVideoLoader");
        this.preload=preload;
        this.loadPending=loadPending;
        this.showOnLoad=showOnLoad;
        this.listener=listener;
        setActivity(activity);
        setAd(ad);
    }
    /**
     * Creates a new TTAdNative on every call. With no activity, adNative keeps its previous value,
     * which may be null and then trips the 500011 guard in loadAd().
     */
    private void initAdNative(){
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$init");
        if (getActivity()!=null){
            adNative = TtSdkAdapter.getInstance().getAdManager().createAdNative(getActivity());
            Log.i(logTag, "Callback --> init");
        }
    }
    @Override
    public void loadAd() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$loadAd");
        rewarded = false;
        initAdNative();
            // Fails fast with 500011 when there is no loader, the SDK is not ready, or the ad id
            // is empty. Nothing is requested in that case.
            if (adNative == null||!TtSdkAdapter.getInstance().isReady()||TextUtils.isEmpty(getAdId())) {
                notifyError(new AdError(AdError.REQUEST_FAIL_NOT_INIT));
                SourceKitLogger.i("mgmiad", toString() + "$$$$$$loadAd return");
                return;
            }
            TTAdLoadType TtAdloadType = TTAdLoadType.LOAD;
            if (!loadPending) {
              TtAdloadType = TTAdLoadType.PRELOAD;
            }
            // The bid markup comes from the ad model and goes into the slot alongside the code id.
            String bid = TtSdkAdapter.resolveAdMarkup(getAd());
            AdSlot adSlot = new AdSlot.Builder()
                    .withBid(bid)
                    .setCodeId(getAdId())
                    .setAdLoadType(TtAdloadType)
                    .build();
            // Marks the request as in flight. The error callback resets this with (false,false)
            // and a successful load with (false,true).
            onVisibilityChanged(true,false);
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    onVisibilityChanged(false,false);
                    // SDK load failures are wrapped as 304001, carrying the SDK code and message
                    // as sub-error.
                    notifyError(new AdError(AdError.AD_ERROR_REASON_C2S_SOURCE_ERROR).setSubErrorCode(code).setSubErrorMsg(message));
                    Log.i(logTag, "Callback --> onError: " + code + ", " + message);
                    SourceKitLogger.i("mgmiad", toString() + "$$$$$$onError,code:" + code + ",message:" + message);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    SourceKitLogger.i("mgmiad", toString() + "$$$$$$onRewardVideoAdLoad");
                    rewardVideoAd = ad;
                    if (rewardVideoAd != null) {
                    onVisibilityChanged(false,true);
                    notifyHasAd(true);

                    rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            // Reported only for the first playback; the play-again listener below
                            // only logs its show.
                            notifyShown();
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onAdShow");

                        }

                        @Override
                        public void onAdVideoBarClick() {
                            // A click on the video bar is reported through notifyClick.
                            notifyClick();
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose() {
                            // Closing reports the current reward verdict, which notifyClose also
                            // forwards to notifyAdComplete.
                            notifyClose(rewarded);
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onAdClose");
                        }

                        // 视频播放完成回调
                        @Override
                        public void onVideoComplete() {
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onVideoComplete");
                        }

                        @Override
                        public void onVideoError() {
                            // Uses the enclosing load listener's onError(int, String) with 302000
                            // as the code, so a playback failure surfaces as a 304001 error with
                            // that sub-code.
                            onError(Integer.parseInt("302000"), "onVideoError");
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onVideoError");
                        }

                        // 视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                            String logString = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName+" errorCode:" +code +" errorMsg:" +msg;
                            SourceKitLogger.i("mgmiad", toString()+ "$$$$$$onRewardVerify" + logString);
                            // Only records the verdict; it is reported later, when the ad closes.
                            rewarded = rewardVerify;
                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo){
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onRewardArrived" +isRewardValid+ ",rewardType:" + rewardType + ",extraInfo:" + extraInfo);
                            rewarded=isRewardValid;
                            // Unlike onRewardVerify, this reports the play state at once as well
                            // as storing it.
                            notifyAdComplete(rewarded);
                        }

                        @Override
                        public void onSkippedVideo() {
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onSkippedVideo");

                        }
                    });
                    // Listener for a replay of the same ad. It updates rewarded the same way but
                    // reports only on close and skip.
                    rewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {

                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onAdShow1");

                        }

                        @Override
                        public void onAdVideoBarClick() {

                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onAdVideoBarClick1");
                        }

                        @Override
                        public void onAdClose() {
                            notifyClose(rewarded);
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onAdClose1");
                        }

                        // 视频播放完成回调
                        @Override
                        public void onVideoComplete() {
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onVideoComplete1");
                        }

                        @Override
                        public void onVideoError() {
                            onError(Integer.parseInt("302000"), "onVideoError");
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onVideoError1");
                        }

                        // 视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                            String logString = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName+" errorCode:" +code +" errorMsg:" +msg;
                            SourceKitLogger.i("mgmiad", toString()+ "$$$$$$onRewardVerify1" + logString);
                            rewarded = rewardVerify;
                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo){
                            rewarded=isRewardValid;
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onRewardArrived1" +isRewardValid+ ",rewardType:" + rewardType + ",extraInfo:" + extraInfo);
                        }

                        @Override
                        public void onSkippedVideo() {
                            // A skipped replay is reported like a close, with the current reward
                            // verdict.
                            notifyClose(rewarded);
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onSkippedVideo1");
                        }
                    });

                    // Tracks download progress for app-install ads. Apart from the downloading
                    // flag, every callback only logs.
                    rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            downloading = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onDownloadActiveonDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            if (!downloading) {
                                downloading = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onDownloadPausedonDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onDownloadFailedonDownloadFailed===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onDownloadFinishedonDownloadFinished===totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            SourceKitLogger.i("mgmiad", toString() + "$$$$$$onInstalledonInstalled===totalBytes=" + "" + ",fileName=" + fileName + ",appName=" + appName);
                        }
                    });

                    // Preload-only mode: signals that the ad is ready without showing it, and
                    // waits for render() to call showAd().
                    if (preload && !loadPending) {
                        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onRequestAdSuccess");
                        notifyRequestSuccess();
                    }
                    }
                    // Load-and-show mode: showAd shows the ad that was just stored.
                    if (loadPending && rewardVideoAd != null && getActivity() != null){
                        SourceKitLogger.i("mgmiad", toString() + "$$$$$$showAd");
                        showAd();
                    }
                }

                @Override
                public void onRewardVideoCached() {
                    SourceKitLogger.i("mgmiad", toString() + "$$$$$$onRewardVideoCached");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                    SourceKitLogger.i("mgmiad", toString() + "$$$$$$onRewardVideoCached");
                }
            });
    }

    @Override
    public void render(ViewGroup container) {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onRendView");
        if(loadPending)
           loadAd();
        else
            showAd();
    }

    /**
     * Shows the stored ad and clears the reference, so one loaded ad plays once. With no ad or no
     * activity, it sets loadPending and requests a new ad. That request shows itself on arrival,
     * because onRewardVideoAdLoad then calls showAd again.
     */
    public void showAd() {
        if (rewardVideoAd != null&&getActivity()!=null) {
            rewardVideoAd.showRewardVideoAd(getActivity());
            rewardVideoAd = null;
        } else {
            loadPending = true;
            loadAd();
        }
    }

    @Override
    public void notifyClose(boolean rewarded) {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onClose");
        // Reports the reward verdict as play state before the base-class pause handling runs.
        notifyAdComplete(rewarded);
        super.notifyClose(rewarded);
    }

    @Override
    public void notifyError(AdError error) {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onAdFail" + ",reason:"+(error!=null?error.toString():""));
        super.notifyError(error);
        if(error!=null&&error.getSubErrorCode()!=500011){
            if (rewardVideoAd == null) {
                if(error.getSubErrorCode()==20001 ) {
                    notifyHasAd(false);
                }
            } else {
                notifyAdComplete(false);
            }
        }

    }

    @Override
    public String getSourceType() {
        return "toutiao";
    }
}
