/*
 * Wraps one incentive ad slot. The constructor checks the slot and the parent view, builds a
 * VastAdRequest from the slot's timeout, app ID and position ID, and gets a loader for it from
 * PlatformConfigLock. Every loader event arrives through one AdPlayerAdapter and becomes an
 * IncentiveListener callback; jump events can also open a download dialog, report a click or start
 * a web page. loadAd and showAd act only after construction succeeded. The Activity is held
 * weakly, so this object does not keep it alive.
 */
package com.teltenix.thirdparty;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.brower.CustomWebActivity;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringUtils;
import com.teltenix.R;
import com.teltenix.ViewGroup.dialog.ConfirmDialog;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.ads.api.AdWidgetInfoImp;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.LoaderInterface;
import com.teltenix.ads.api.loader.AdRequestBase;
import com.teltenix.platform.config.PlatformConfigLock;
import com.teltenix.report.ConversionReporter;
import com.teltenix.report.ConversionType;
import com.teltenix.ssp.AdError;
import com.teltenix.ssp.AdSlotInfo;
import com.teltenix.ssp.AdSlotValidator;
import com.teltenix.ssp.IncentiveListener;
import com.teltenix.config.AdConfig;

import java.lang.ref.WeakReference;

public class IncentiveAdController extends AdSlotValidator {
    /**
     * Stays null when init returns early, which is what the null checks in the public methods
     * guard against.
     */
    private LoaderInterface adsLoader;
    private AdRequest adRequest;
    private IncentiveListener listener;
    /**
     * Set only as the last step of a successful init, so loadAd and showAd only log after a failed
     * check.
     */
    private boolean hasInit;
    /**
     * Weak, so the Activity may be gone by the time a jump event arrives; every use calls get()
     * again.
     */
    private WeakReference<Activity> activityRef;
    public IncentiveAdController(@NonNull Activity activity,
                                AdSlotInfo adSlotInfo,
                                ViewGroup viewGroup,
                                IncentiveListener listener) {
        init(activity,adSlotInfo,viewGroup,listener);
    }

    /**
     * The checks run in order: an error from checkSlot goes to onNoAd first, then a null parent
     * view is reported with code 5009. Either way nothing is built, the listener field stays unset
     * and hasInit stays false.
     */
    private void init(@NonNull Activity activity, AdSlotInfo adSlotInfo, ViewGroup viewGroup, IncentiveListener listener) {
        SourceKitLogger.i("mgmiad","init");
        this.activityRef = new WeakReference<>(activity);
        AdError error = this.checkSlot(activity,adSlotInfo);
        if (error != null) {
            if (listener != null) {
                listener.onNoAd(error);
            }
            return;
        }else if(viewGroup==null){
            SourceKitLogger.i("mgmiad","mViewParent null");
            if (listener != null) {
                listener.onNoAd(new com.teltenix.ssp.AdError(AdError.ERROR_REASON_PARAMETER_ERROR));
            }
            return;
        }

        adRequest = new AdRequestBase();
        adRequest.attachTo(viewGroup);
        //设置加载广告超时时间
        adRequest.setTimeout(adSlotInfo.timeout);
        adRequest.setAdType("ADS_INTENIVE");
        this.listener = listener;
        AdConfig mVASTParams = new AdConfig(adSlotInfo.appId,adSlotInfo.posID);
        SourceKitLogger.i("mgmiad","mVASTParams:"+mVASTParams.toString());
        adRequest.setConfig(mVASTParams);
        adRequest.setListener(new AdPlayerAdapter() {
            @Override
            public boolean isFullScreen() {
                return false;
            }
            @Override
            public void isAdComplete(boolean isComplete) {
                if(listener!=null){
                    listener.onRewardArrived(isComplete);
                    listener.onADComplete();
                }
            }
            @Override
            public void onAdListener(AdEventType eventType, @Nullable AdWidgetInfoImp adWidgetInfo) {
                SourceKitLogger.i("mgmiad","onAdListener:"+(eventType!=null?eventType.toString():"")+",widgetInfo:"+(adWidgetInfo!=null?adWidgetInfo.toString():""));
                if(AdEventType.AD_REQUEST_SUCCESS.equals(eventType)){
                    if(listener != null){
                        listener.onADLoaded();
                    }
                }else if(AdEventType.AD_RENDER_SUCCESS.equals(eventType)){
                    if(listener != null){
                        listener.onADExposure();
                    }
                }else if(AdEventType.AD_REQUEST_FAIL.equals(eventType)){
                    if(listener != null){
                        // Without widget info an AdError with code 2002 is made here, so the
                        // request-failure path always passes onNoAd an error object it built or
                        // got from the widget info.
                        AdError error = null;
                        if(adWidgetInfo != null){
                            error =adWidgetInfo.getAdError();
                        }else{
                            error = new AdError(AdError.ERROR_REASON_NOAD_ERROR);
                        }
                        listener.onNoAd(error);
                    }
                }
                else if(AdEventType.AD_RENDER_FAIL.equals(eventType)){
                    // Render failures use the same 2002 fallback as request failures but go to
                    // onRenderFail instead of onNoAd.
                    AdError error = null;
                    if(adWidgetInfo != null){
                        error =adWidgetInfo.getAdError();
                    }else{
                        error = new AdError(AdError.ERROR_REASON_NOAD_ERROR);
                    }
                    if(listener != null){
                        listener.onRenderFail(error);
                    }

                }else if(AdEventType.CLOSE_AD.equals(eventType)){
                    if(listener != null){
                        listener.onADClosed();
                    }
                }else if(AdEventType.CLICK_AD.equals(eventType)){
                    if(listener != null){
                        listener.onADClicked();
                    }
                }else if(AdEventType.JUMP_SCHEMA.equals(eventType)
                        ||AdEventType.JUMP_VIP.equals(eventType)
                        ||AdEventType.JUMP_HARFSCREEN_SCHEMA.equals(eventType)
                        ||AdEventType.LOAD_HARFSCREEN_SCHEMA.equals(eventType)){
                    // All four jump types share this handling. It needs a live Activity and widget
                    // info; without them only the click callback below fires.
                    if (activityRef.get() != null && adWidgetInfo!=null) {
                        // An APK click URL either asks for confirmation first (when the away-app
                        // type is AWAY_APP_TYPE_YES) or goes straight to ClickTracker; any other
                        // URL opens in CustomWebActivity.
                        if (StringUtils.isApk(adWidgetInfo.getClickUrl())) {
                            if (adWidgetInfo.getAwayAppType() == AwayAppType.AWAY_APP_TYPE_YES) {
                                // 离开应用前先让用户确认下载
                                ConfirmDialog confirmDialog = new ConfirmDialog(activityRef.get());
                                confirmDialog.setMessage(activityRef.get().getResources().getString(R.string.mgmi_confirm_download))
                                        .setCancelText(R.string.mgmi_common_cancel)
                                        .setConfirmText(R.string.mgmi_common_confim)
                                        .setCancelable(false)
                                        .setButtonListener(new ConfirmDialog.ButtonListener(confirmDialog) {
                                            @Override
                                            public void onConfirm() {
                                                super.onConfirm();
                                                // Confirming reports the click URL through
                                                // ClickTracker, while cancelling reports a
                                                // user-cancel-download conversion for the same uuid.
                                                com.renvivel.tracker.ClickTracker.getInstance(AdSdkContext.getContext())
                                                        .report(adWidgetInfo.getUuid(), adWidgetInfo.getClickUrl());
                                            }

                                            @Override
                                            public void onCancel() {
                                                super.onCancel();
                                                ConversionReporter.getInstance().report(AdSdkContext.getContext(), adWidgetInfo.getUuid(), ConversionType.CONVERTION_TYPE_USER_CANCEL_DOWNLOAD, null, null);
                                            }
                                        });
                                confirmDialog.show();
                            } else {
                                com.renvivel.tracker.ClickTracker.getInstance(AdSdkContext.getContext()).report(adWidgetInfo.getUuid(), adWidgetInfo.getClickUrl());
                            }
                        }else{
                            CustomWebActivity.start(activityRef.get(), adWidgetInfo.getClickUrl(), adWidgetInfo.getUuid(), adWidgetInfo.getAwayAppType());
                        }
                    }
                    // Fires for every jump event, even when the Activity is gone or the dialog is
                    // still waiting for an answer.
                    if(listener != null){
                        listener.onADClicked();
                    }
                }

            }
        });
        // The loader is created before hasInit flips, so a non-null loader and hasInit always go
        // together.
        adsLoader = PlatformConfigLock.getInstance().createLoader(activityRef.get(),adRequest);
        hasInit = true;
    }

    public void loadAd() {
        if(hasInit && adsLoader != null){
            adsLoader.loadAd(adRequest);
        }else{
            SourceKitLogger.i("mgmiad","loadAd return;,hasInit:"+hasInit+",mAdsLoaderInterface"+adsLoader);
        }
    }

    /**
     * Uses the same guard as loadAd; it does not check that a load has finished first.
     */
    public void showAd(){
        if(hasInit && adsLoader != null){
            adsLoader.show();
        }else{
            SourceKitLogger.i("mgmiad","showAd return;,hasInit:"+hasInit+",mAdsLoaderInterface"+adsLoader);
        }
    }

    /**
     * stop, pause and resume check only the loader, which exists only after a successful init.
     */
    public void stopAd(){
        if(adsLoader != null){
            adsLoader.stop();
        }
    }

    public void pauseAd(){
        if(adsLoader != null){
            adsLoader.pause();
        }
    }

    public void resumeAd(){
        if(adsLoader != null){
            adsLoader.resume();
        }
    }

}
