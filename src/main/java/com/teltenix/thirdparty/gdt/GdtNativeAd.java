/*
 * Wraps one native unified ad from the com.qq.e SDK as a VendorAdView. The constructor calls
 * initAd, which checks the bidding switch and SDK readiness and builds the loader and its
 * callbacks; startVendorAd later asks that loader for data. A loaded result is posted through
 * ThreadUtils to handleAdList. handleAdList fills the channel ad's current static resource and
 * text fields, and keeps the first ad in nativeAd. renderNative binds nativeAd to a
 * NativeAdContainer, and release destroys it. Every failure path goes through failWithCode, which
 * reports only once until the view is un-suspended.
 */
package com.teltenix.thirdparty.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.MainThreadRunner;
import com.teltenix.R;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.ads.api.loader.VendorAdView;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTChannelAd;
import com.teltenix.model.VASTStaticResource;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.ssp.AdError;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeAd extends VendorAdView {

    /**
     * Stays null when initAd returns early, and loadStaticResource treats null as a failure.
     */
    private NativeUnifiedAD nativeAdLoader;//广点通广告
    /**
     * Set only in handleAdList, after the list, validity and image URL checks pass; renderNative
     * and release act only when it is non-null.
     */
    NativeUnifiedADData nativeAd;

    public GdtNativeAd(Context context, VASTChannelAd channelAd, String appId) {
        super(context, null, channelAd, appId);
        // Building the loader here means it exists before startVendorAd runs, so callers must
        // construct first and start after.
        initAd(context);
    }

    @Override
    public String getVendorName() {
        return "ylh";
    }

    @Override
    public void startVendorAd() {
        loadStaticResource(channelAd);
    }

    @Override
    public boolean isVendorReady() {
        // Rechecks the same two conditions initAd required, so a view built while the SDK was not
        // ready reports itself as not ready.
        return AdSwitchConfig.getInstance().isYlhBiddingEnabled() && GdtBoot.getInstance().isReady();
    }

    @Override
    public void release() {
        super.release();
        // nativeAd is still null if no ad was ever accepted, so there is nothing to destroy.
        if (nativeAd !=null) {
            nativeAd.destroy();
        }
    }

    private void loadStaticResource(VASTChannelAd channelAd) {
        // Recorded before the request so that both callbacks can report the load duration as the
        // current time minus this value.
        loadStartTime = System.currentTimeMillis();
        if (nativeAdLoader != null) {
            // Requests a single ad; the callbacks only ever use element 0 of the returned list.
            nativeAdLoader.loadData(1);
        } else {
            // failWithMessage uses code 700001 with isApi true, so onAdError is raised as well as
            // the report.
            failWithMessage(channelAd, "getGdtAd");
        }
    }



    private void initAd(Context context) {
        // Marked started even when the checks below make it return without a loader.
        started = true;
        boolean enable = AdSwitchConfig.getInstance().isYlhBiddingEnabled();
        // If the switch is on but the SDK is not ready or channelAd is null, the failure is code
        // 500011 "notinit". If the switch is off, it is 500001 "closed". With isApi false, both
        // are only reported and onAdError is not raised.
        if (!enable || !GdtBoot.getInstance().isReady() || channelAd == null) {
            if (enable) {
                failWithCode(channelAd, AdError.REQUEST_FAIL_NOT_INIT, "notinit", false);
            } else {
                failWithCode(channelAd, AdError.REQUEST_FAIL_FEATURE, "closed", false);
            }
            return;
        }
        // An empty URL selects the constructor without a source. Otherwise the same listener logic
        // is built with the source as an extra argument, and only the onNoAD error differs.
        final String source = getThirdPartyUrl(2);
        if (TextUtils.isEmpty(source)) {
            nativeAdLoader = new NativeUnifiedAD(context, channelAd.getVastTargetURI(), new NativeADUnifiedListener() {

                @Override
                public void onADLoaded(final List<NativeUnifiedADData> adList) {
                    if (adList != null && adList.size() > 0 && adList.get(0) != null) {
                        // Duration reporting and handleAdList run in the posted runnable, and both
                        // are skipped when getContext() returns null.
                        MainThreadRunner.run(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() != null) {
                                    setLoadDuration(System.currentTimeMillis() - loadStartTime);
                                    handleAdList(channelAd, adList);
                                }
                            }
                        });

                    } else {
                        failWithMessage(channelAd, "onFeedAdLoad");
                    }
                }

                @Override
                public void onNoAD(final com.qq.e.comm.util.AdError error) {
                    // With an empty message, failWithCode does neither reporting nor onAdError, so
                    // the vendor error is reported by the posted runnable below.
                    failWithMessage(channelAd,  "");
                    setLoadDuration(System.currentTimeMillis() - loadStartTime);
                    reportThirdSdkCost(channelAd, loadInfo);
                    MainThreadRunner.run(new Runnable() {
                        @Override
                        public void run() {
                            if (error != null) {
                                reportErrors(channelAd, error.getErrorCode(), error.getErrorMsg());
                            }
                            // Raised even when the vendor error is null, and it carries no source
                            // or sub-error details.
                            onAdError(new AdError(AdError.AD_ERROR_REASON_C2S_SOURCE_ERROR));

                        }
                    });

                }
            });
        } else {
            nativeAdLoader = new NativeUnifiedAD(context, channelAd.getVastTargetURI(), new NativeADUnifiedListener() {

                @Override
                public void onADLoaded(final List<NativeUnifiedADData> adList) {
                    if (adList != null && adList.size() > 0 && adList.get(0) != null) {
                        MainThreadRunner.run(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() != null) {
                                    setLoadDuration(System.currentTimeMillis() - loadStartTime);
                                    handleAdList(channelAd, adList);
                                }
                            }
                        });
                    } else {
                        failWithMessage(channelAd, "onFeedAdLoad");
                    }
                }

                @Override
                public void onNoAD(final com.qq.e.comm.util.AdError error) {
                    failWithMessage(channelAd,  "");
                    setLoadDuration(System.currentTimeMillis() - loadStartTime);
                    reportThirdSdkCost(channelAd, loadInfo);
                    MainThreadRunner.run(new Runnable() {
                        @Override
                        public void run() {
                            if (error != null) {
                                reportErrors(channelAd, error.getErrorCode(), error.getErrorMsg());
                                // Unlike the other listener, onAdError is raised only for a
                                // non-null vendor error, and it carries the vendor name plus the
                                // vendor's code and message.
                                onAdError(new AdError(AdError.AD_ERROR_REASON_C2S_SOURCE_ERROR).setSource(getVendorName()).setSubErrorCode(error.getErrorCode()).setSubErrorMsg(error.getErrorMsg()));
                            }
                        }
                    });
                }
            }, source);
        }
    }

    @Override
    public void renderNative(ViewGroup parent, VASTChannelAd vastChannelAd) {
        SourceKitLogger.i("mgmiad", toString()+ "$$$$bindExpose");
        // Binding needs both an accepted ad and a NativeAdContainer parent; any other parent
        // leaves the ad unbound without a report.
        if (nativeAd != null && parent instanceof NativeAdContainer) {
            List<View> clickViewList = new ArrayList<>();
            // The whole container is registered as the click target.
            clickViewList.add(parent);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Built as WRAP_CONTENT, then overridden to 0 by 0 before being passed to
            // bindAdToView.
            params.height = 0;
            params.width = 0;
            SourceKitLogger.i("mgmiad", toString()+ "$$$$real_bindExpose");
            nativeAd.bindAdToView(getContext(), (NativeAdContainer) parent, params, clickViewList);
            nativeAd.setNativeAdEventListener(new NativeADEventListener() {

                @Override
                public void onADExposed() {
                    SourceKitLogger.i("mgmiad", toString()+ "$$$$onADExposed");
                    // An exposure calls onHostPause, while a click calls onHostResume.
                    onHostPause();
                }

                @Override
                public void onADStatusChanged() {

                }

                @Override
                public void onADError(com.qq.e.comm.util.AdError error) {
                    SourceKitLogger.i("mgmiad", toString()+ "$$$$onADError"+(error!=null?error.toString():""));
                }

                @Override
                public void onADClicked() {
                    onHostResume();
                    SourceKitLogger.i("mgmiad", toString()+"$$$$onAdClicked");
                }
            });
        }
    }

    private void handleAdList(VASTChannelAd channelAd, List<NativeUnifiedADData> adList) {
        try {
            // Checks run in this order: empty list, null first ad or channel, invalid ad, missing
            // static resource, empty image URL. Each failure except the missing resource reports
            // its own message.
            if (adList == null || adList.size() <= 0) {
                failWithMessage(channelAd, "list");
                return;
            }
            // Set before validation, so it records the arrival time even when the ad is then
            // rejected.
            loadEndTime = System.currentTimeMillis();
            NativeUnifiedADData dataRef = adList.get(0);
            if (dataRef == null || channelAd == null) {
                failWithMessage(channelAd, "dataRef");
                return;
            }
            if (!dataRef.isValid()) {
                failWithMessage(channelAd, "isNotValid");
                return;
            }
            // Without a current static resource, the method ends without a failure report and
            // without notifying readiness.
            if (channelAd.getCurrentStaticResource()!= null) {
                VASTStaticResource resource = channelAd.getCurrentStaticResource();
                String urlString = dataRef.getImgUrl();
                if (TextUtils.isEmpty(urlString)) {
                    failWithMessage(channelAd, "url");
                    return;
                }
                resource.setUrl(urlString);
                if (!TextUtils.isEmpty(channelAd.getVastTargetStyle())) {
                    resource.setStyle(channelAd.getVastTargetStyle());
                } else {
                    // Falls back to style "3" when the channel gives no target style.
                    resource.setStyle("3");
                }
                if (resource.getVideoClick() != null) {
                    resource.getVideoClick().setClickTextForThirdSdk();
                }
                nativeAd = dataRef;
                String title = dataRef.getTitle();
                String description = dataRef.getDesc();
                String adName = AdSdkContext.getAppContext().getString(R.string.mgmi_ad_sdk_ylh);
                channelAd.setTitle(title);
                channelAd.setAdOrigin(adName);
                channelAd.setDiscription(description);
                // Readiness is notified first, then bindAd runs, then onVastError is called with a
                // null error.
                notifyResourceReady(true);
                bindAd(channelAd);
                onVastError((VASTAd) channelAd, (AdError) null);
            }
        } catch (Exception e) {
            failWithMessage(channelAd, "handleAdList");
        }
    }

    private void failWithMessage(VASTChannelAd channelAd, String message) {
        failWithCode(channelAd, AdError.REQUEST_FAIL_REASON_NO_AD, message, true);
    }

    /**
     * An empty message does nothing at all. A non-empty one is reported against the field
     * channelAd, not the parameter, and only while not suspended; the view is then suspended so
     * later failures skip reporting. onAdError is still raised each time isApi is true.
     */
    private void failWithCode(VASTChannelAd channelAd, int code, String message, boolean isApi) {
        if (!TextUtils.isEmpty(message)) {
            if (!isSuspended()) {
                reportErrors(this.channelAd, code, message);
                setSuspended(true);
            }
            if (isApi) {
                onAdError(new AdError(code, message).setSource(getVendorName()));
            }
        }
    }

}
