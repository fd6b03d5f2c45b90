/*
 * Shows a full-screen splash ad: each constructor first runs three gate checks and reports a
 * failure through onNoAd, then starts a background creative preload, builds an ADS_BOOT request
 * and asks PlatformConfigLock for a loader that starts loading at once. The loader reports back
 * through onAdListener, which turns its events into SplashADListener callbacks. The second
 * constructor puts the loader in bidding mode, and the caller then reports the auction outcome
 * through showAd or biddingFail. pause, resume and the click handling all act on the same loader,
 * and each call does nothing while no loader exists.
 */
package com.teltenix.ssp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.mgutil.CipherUtil;
import com.renvivel.mgutil.NumberUtil;
import com.renvivel.mgutil.StringUtils;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.AdRequestBase;
import com.teltenix.ads.api.loader.LoaderInterface;
import com.teltenix.ads.api.support.CreativeListLoader;
import com.teltenix.bid.BidResult;
import com.teltenix.config.AdConfig;
import com.teltenix.net.bean.CustomBootAdBean;
import com.teltenix.net.bean.ExSplashAdBean;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.platform.config.PlatformConfigLock;
import com.teltenix.report.AdReporter;

import java.net.URLDecoder;

@Keep
public class SplashAd extends AdPlayerAdapter {
    private String appID;
    private String posID;
    private boolean isopenInerBrowser = true;

    private Activity mActivity;
    private LoaderInterface mBootAdsloader;
    private SplashADListener mSplashADListener;
    private AdRequest requestInterface;

    /**
     * Static, so every instance shares it, and each constructor overwrites it: the most recently
     * built splash decides its value.
     */
    public static boolean isBid = false;

    /**
     * Non-bidding path. fetchDelay becomes the request timeout.
     */
    public SplashAd(Activity activity, ViewGroup rlContainer, View skipView,
                    View loadingView, @NonNull String appID, @NonNull String posID,
                    SplashADListener splashADListener, int fetchDelay) {
        // Each gate reports its own error code and returns before any field is set. The loader
        // then stays null and every later call does nothing.
        if (!AdSwitchConfig.getInstance().isMidAllowed()) {
            if (splashADListener != null) {
                splashADListener.onNoAd(new AdError(AdError.ERROR_REASON_MID_BLACKLIST));
            }
            return;
        }
        if (!AdSwitchConfig.getInstance().isPidAllowed(posID)) {
            if (splashADListener != null) {
                splashADListener.onNoAd(new AdError(AdError.ERROR_REASON_PID_BLACKLIST));
            }
            return;
        }
        if (!AdSwitchConfig.getInstance().checkPackageWhitelist(activity, activity.getPackageName())) {
                if (splashADListener != null) {
                    splashADListener.onNoAd(new AdError(AdError.ERROR_REASON_PACKAGE_ERROR));
                }
                return;
        }
        this.mActivity = activity;
        this.appID = appID;
        this.posID = posID;
        // Creative preloading starts on its own thread before the request is built, and it runs
        // whether or not a loader is created.
        updateResource(activity, posID);
        isBid = false;
        AdConfig param = new AdConfig(appID, posID);
        AdRequestBase request = new AdRequestBase();
        request.setAdType("ADS_BOOT");
        request.setConfig(param);
        requestInterface = request;
        requestInterface.attachTo(rlContainer);
        requestInterface.setTimeout(fetchDelay);
        // This adapter is the loader's listener, so every load and render event comes back through
        // onAdListener.
        requestInterface.setListener(this);
        requestInterface.setBidMode(isBid);
        if (skipView != null) {
            requestInterface.setSkipView(skipView);
            // Skip-view layout params come from the host listener, and they are asked for only
            // when a skip view was passed in.
            if (splashADListener != null) {
                requestInterface.setSkipViewLayoutParams(splashADListener.setSkipViewLayoutParams());
            }
        }
        if (loadingView != null) {
            requestInterface.setLoadingView(loadingView);
        }
        mSplashADListener = splashADListener;
        // Loading starts right here, so the empty loadAd methods are not needed to begin a
        // request. If createLoader returns null, no load happens and no callback fires.
        mBootAdsloader = PlatformConfigLock.getInstance().createLoader(activity, requestInterface);
        if (mBootAdsloader != null) {
            mBootAdsloader.loadAd(requestInterface);
        }
    }

    /**
     * Bidding path: the same flow as the first constructor, but the given ecpm is stored in the
     * request config and the request is put in bid mode.
     */
    public SplashAd(Activity activity, ViewGroup rlContainer, View skipView,
                    View loadingView, @NonNull String appID, @NonNull String posID,
                    SplashADListener splashADListener, int fetchDelay,final int ecpm) {
        if (!AdSwitchConfig.getInstance().isMidAllowed()) {
            if (splashADListener != null) {
                splashADListener.onNoAd(new AdError(AdError.ERROR_REASON_MID_BLACKLIST));
            }
            return;
        }
        if (!AdSwitchConfig.getInstance().isPidAllowed(posID)) {
            if (splashADListener != null) {
                splashADListener.onNoAd(new AdError(AdError.ERROR_REASON_PID_BLACKLIST));
            }
            return;
        }
        if (!AdSwitchConfig.getInstance().checkPackageWhitelist(activity, activity.getPackageName())) {
                if (splashADListener != null) {
                    splashADListener.onNoAd(new AdError(AdError.ERROR_REASON_PACKAGE_ERROR));
                }
                return;
        }
        this.mActivity = activity;
        this.appID = appID;
        this.posID = posID;
        updateResource(activity, posID);
        // Switching the shared flag to true here also changes what any other instance reads.
        isBid = true;
        AdConfig param = new AdConfig(appID, posID);
        param.setEcpm(ecpm);
        AdRequestBase request = new AdRequestBase();
        request.setAdType("ADS_BOOT");
        request.setConfig(param);
        requestInterface = request;
        requestInterface.attachTo(rlContainer);
        requestInterface.setTimeout(fetchDelay);
        requestInterface.setListener(this);
        requestInterface.setBidMode(isBid);
        if (skipView != null) {
            requestInterface.setSkipView(skipView);
            if (splashADListener != null) {
                requestInterface.setSkipViewLayoutParams(splashADListener.setSkipViewLayoutParams());
            }
        }
        if (loadingView != null) {
            requestInterface.setLoadingView(loadingView);
        }
        mSplashADListener = splashADListener;
        mBootAdsloader = PlatformConfigLock.getInstance().createLoader(activity, requestInterface);
        if (mBootAdsloader != null) {
            mBootAdsloader.loadAd(requestInterface);
        }
    }
    public void loadAd() {
    }

    @Deprecated
    public void loadAd(int fetchDelay) {
    }

    /**
     * The win result is set before show, so the loader already holds the auction outcome when it
     * displays the ad.
     */
    public void showAd(BidInfo bidInfo) {// Bidding模式下，竞价成功后展示广告
        if (mBootAdsloader != null) {
            mBootAdsloader.setBidResult(true,copyInfo(bidInfo));
            mBootAdsloader.show();
        }
    }

    /**
     * Only the loss is recorded, and nothing is shown.
     */
    public void biddingFail(BidInfo bidInfo) {
        if (mBootAdsloader != null) {
            mBootAdsloader.setBidResult(false,copyInfo(bidInfo));
        }
    }
    /**
     * A null bidInfo gives an empty BidResult. Both eCPM values are turned into strings by joining
     * them with an empty string.
     */
    public BidResult copyInfo(BidInfo bidInfo){
        if (bidInfo==null){
            return new  BidResult();
        }
        return new BidResult()
                .setResult(bidInfo.getResult())
                .setBidType(bidInfo.getBidType())
                .setBidWinner(bidInfo.getBidWinner())
                .setWinECPM(""+bidInfo.getWinECPM())
                .setSecondECPM(""+bidInfo.getSecondECPM());
    }

    public void pause() {
        if (mBootAdsloader != null) {
            mBootAdsloader.pause();
        }
    }

    public void resume() {
        if (mBootAdsloader != null) {
            mBootAdsloader.resume();
        }
    }


    /**
     * Records an outer-open event with the reporter. The bean is not read here.
     */
    public void splashAdOuterOpen(ExSplashAdBean bean){
        AdReporter.onSplashOuterOpen();

    }

    /**
     * Tears down the loader. onAdListener calls it after a click.
     */
    private void finish() {
        if (mBootAdsloader != null) {
            mBootAdsloader.destroy();
        }
    }

    /**
     * Builds a deep link from jumpkind. A kind that NumberUtil.toInt cannot parse becomes -1,
     * which falls to default and leaves only the scheme. Example: jumpkind "11" with jumpid "42"
     * appends "player?clipId=0&plId=0&videoId=42&barrage=1".
     */
    private String getJumpUrl(CustomBootAdBean adInfo) {
        String jumpUrl = "imgotv://";
        switch (NumberUtil.toInt(adInfo.jumpkind, -1)) {
            case 16:
                jumpUrl += "subjectpage?subjectId=" + adInfo.jumpid;
                break;
            case 11:
                jumpUrl += "player?clipId=0&plId=0&videoId=" + adInfo.jumpid + "&barrage=1";
                break;
            case 12:
                jumpUrl += "player?clipId=" + adInfo.jumpid + "&plId=0&videoId=" + adInfo.childId + "&barrage=1";
                break;
            case 13:
                jumpUrl += "player?clipId=0&plId=" + adInfo.jumpid + "&videoId=" + adInfo.childId + "&barrage=1";
                break;
            case 1:
                jumpUrl += "player?clipId=" + adInfo.jumpid + "&plId=0&videoId=0&barrage=1";
                break;
            case 2:
                jumpUrl += "player?clipId=0&plId=" + adInfo.jumpid + "&videoId=0&barrage=1";
                break;
            case 5:
                jumpUrl += "vault?fstlvlId=" + adInfo.jumpid;
                break;
            case 7:
                if (TextUtils.isEmpty(adInfo.childId)) {
                    jumpUrl += "channel?vclassId=" + adInfo.jumpid;
                } else {
                    jumpUrl += "subjectpage?subjectId=" + adInfo.childId;
                }
                break;
            default:
                break;
        }
        // The source tag is built as sdkKey_appID_posID and is added only when an SDK key is
        // configured. The mid tag below is added only when the ad has one.
        if (!TextUtils.isEmpty(AdSwitchConfig.getInstance().getSdkKey())) {
            jumpUrl += "&from=lm_";
            jumpUrl += AdSwitchConfig.getInstance().getSdkKey() + "_" + appID + "_" + posID;
        }
        if (!TextUtils.isEmpty(adInfo.getMid())) {
            jumpUrl += "&dc=m_" + adInfo.getMid();
        }
        return jumpUrl;
    }

    /**
     * Turns loader events into host callbacks. Event types not matched here are ignored.
     */
    @Override
    public void onAdListener(AdEventType eventType, @Nullable CustomBootAdBean adInfo) {
        if (AdEventType.AD_REQUEST_FAIL.equals(eventType)) {
            Log.v("mgadlog", "AD_REQUEST_FAIL111");
            // A failure with no adInfo reaches no one, because the error object comes from adInfo.
            if (mSplashADListener != null && adInfo != null) {
                mSplashADListener.onNoAd(adInfo.getAdError());
            }

        } else if (AdEventType.AD_REQUEST_SUCCESS.equals(eventType)) {
            Log.v("mgadlog", "AD_REQUEST_SC");
            if (mSplashADListener != null && adInfo != null) {
                    // A non-empty eCpm is URL-decoded, decrypted and parsed to an int. An empty
                    // one is reported as -1, which matches the listener's contract.
                    if (!TextUtils.isEmpty(adInfo.eCpm)) {
                        mSplashADListener.onADLoad(StringUtils.parseInt(CipherUtil.decrypt(URLDecoder.decode(adInfo.eCpm))));
                    } else {
                        mSplashADListener.onADLoad(-1);
                    }
            }


        } else if (AdEventType.JUMP_SCHEMA.equals(eventType)) {
            // Click handling runs in this order: notify the host, report the outer open, then
            // destroy the loader. Dismissal is signalled here only for APK-download ads.
            if (mSplashADListener != null) {
                mSplashADListener.onADClicked();
            }
            ExSplashAdBean bean = new ExSplashAdBean();
            bean.build(adInfo);
            splashAdOuterOpen(bean);
            finish();
            if(adInfo!=null&&adInfo.isApkDown){
                if (mSplashADListener != null) {
                    mSplashADListener.onADDismissed();
                }
            }

        } else if (AdEventType.CLOSE_AD.equals(eventType) || AdEventType.AD_FINISH.equals(eventType)) {
            if (mSplashADListener != null) {
                mSplashADListener.onADDismissed();
            }
        } else if (AdEventType.AD_RENDER_FAIL.equals(eventType)) {

        } else if (AdEventType.AD_RENDER_SUCCESS.equals(eventType)) {
            // A successful render fires present and then exposure, in that order, from the same
            // event.
            if (mSplashADListener != null) {
                mSplashADListener.onADPresent();
                mSplashADListener.onADExposure();
            }
        } else if (AdEventType.AD_COUNTDOWN_NOTIFY.equals(eventType)) {
            // Each countdown notification passes the ad's remaining duration to onADTick.
            if(mSplashADListener!=null&&adInfo!=null){
                mSplashADListener.onADTick(adInfo.getAdDurationRemain());
            }
        }

    }


    public void setIsopenInerBrowser(boolean isopenInerBrowser) {
        this.isopenInerBrowser = isopenInerBrowser;
    }

    /**
     * Starts a new thread on every call. A posId that is not numeric throws inside
     * Integer.valueOf; the exception is caught and printed, so the preload is skipped without a
     * sound while the ad request still goes ahead.
     */
    public void updateResource(Activity activity, String posId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CreativeListLoader.getInstance().loadCreatives(activity.getApplicationContext(), Integer.valueOf(posId).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

}
