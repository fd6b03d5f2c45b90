/*
 * Loads one Toutiao feed ad and fills a VASTChannelAd's static resource with its first image,
 * title and description. The ad is then bound through VendorAdView. The constructor prepares the
 * SDK loader, and startVendorAd issues the request. Results are moved onto the main thread before
 * onFeedLoaded and bindFeedAd read them. renderNative later registers the host view for clicks and
 * exposures, and release destroys the kept ad.
 */
package com.teltenix.thirdparty.toutiao;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.renvivel.mgutil.MainThreadRunner;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.R;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.ads.api.loader.VendorAdView;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTChannelAd;
import com.teltenix.model.VASTStaticResource;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.ssp.AdError;

import java.util.List;

public class TtFeedAdLoader extends VendorAdView {
	/**
	 * Set only after bindFeedAd has validated the result. renderNative and release read it.
	 */
	TTFeedAd feedAd;
    private TTAdNative adNative;

    public TtFeedAdLoader(Context context, VASTChannelAd channelAd, String slotId) {
        super(context, null, channelAd, slotId);
        initAdNative(context);
    }

    @Override
    public void release() {
        super.release();
        if (feedAd != null) {
            feedAd.destroy();
        }
    }

    @Override
    public String getVendorName() {
        return "toutiao";
    }
    @Override
    public void startVendorAd() {
        loadStaticResource(channelAd);
    }

    @Override
    public boolean isVendorReady() {
        // Requires both the remote switch and an initialised SDK, the same checks initAdNative
        // uses.
        return AdSwitchConfig.getInstance().isTtsdkSupported()&& TtSdkAdapter.getInstance().isReady() ;
    }

    /**
     * Requests exactly one ad. The target URI serves as code id and getThirdPartyUrl(1) as bid. A
     * missing loader fails with reason "getTTAd".
     */
    private void loadStaticResource(final VASTChannelAd ad) {
        SourceKitLogger.i("mgmiad", toString() + "getTTAd");
        loadStartTime=System.currentTimeMillis();
        if (adNative!=null){

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(ad.getVastTargetURI())
                    .setSupportDeepLink(true)
                    .withBid(getThirdPartyUrl(1))
                    .setAdCount(1)
                    .build();

            adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The empty reason makes this call a no-op, because failAdWithCode ignores
                    // empty messages. The real report and the 304001 error follow on the main
                    // thread.
                    failWithReason(ad, "");
                    setLoadDuration(System.currentTimeMillis()-loadStartTime);
                    reportThirdSdkCost(ad, loadInfo);
                    MainThreadRunner.run(new Runnable() {
                        @Override
                        public void run() {
                            reportErrors(ad, code,message);
                            onAdError(new AdError(AdError.AD_ERROR_REASON_C2S_SOURCE_ERROR).setSubErrorCode(code).setSubErrorMsg(message).setSource(getVendorName()));
                        }
                    });
                }

                @Override
                public void onFeedAdLoad(final List<TTFeedAd> list) {
                    // The loaded list is always handled on the main thread, either directly or
                    // posted there.
                    if(MainThreadRunner.isMainThread()) {
                        onFeedLoaded(ad,list);
                    }else {
                        MainThreadRunner.run(new Runnable() {
                            @Override
                            public void run() {
                                onFeedLoaded(ad,list);
                            }
                        });
                    }
                }
            });
        }else {
            failWithReason(ad, "getTTAd");
        }
    }
    /**
     * Validates list, item, static resource, image list, image and URL in that order, failing with
     * a reason naming the first missing piece. A missing static resource returns silently instead.
     */
    private void bindFeedAd(VASTChannelAd channelAd,List<TTFeedAd> list){
        try {
            if (null == list || list.size() <= 0) {
                failWithReason(channelAd, "list");
                return;
            }
            loadEndTime=System.currentTimeMillis();
            TTFeedAd dataRef = list.get(0);
            if (null == dataRef || null == channelAd) {
                failWithReason(channelAd, "dataRef");
                return;
            }
            VASTStaticResource staticResource = null;
            if (channelAd.getCurrentStaticResource() != null) {
                staticResource = channelAd.getCurrentStaticResource();
            }else {
                return;
            }
            if(dataRef.getImageList()==null||dataRef.getImageList().size()<=0){
                failWithReason(channelAd, "dataRef.getImageList()");
                return;
            }
            TTImage image=dataRef.getImageList().get(0);
            if(image==null){
                failWithReason(channelAd, "image");
                return;
            }
            String imgUrl = image.getImageUrl();
            if (TextUtils.isEmpty(imgUrl)){
                failWithReason(channelAd, "url");
                return;
            }
            staticResource.setUrl(imgUrl);
            if (!TextUtils.isEmpty(channelAd.getVastTargetStyle())) {
                staticResource.setStyle(channelAd.getVastTargetStyle());
            } else {
                // With no target style on the channel ad, the static resource falls back to style
                // "3".
                staticResource.setStyle("3");
            }
            if (staticResource.getVideoClick() != null) {
                staticResource.getVideoClick().setClickTextForThirdSdk();
            }
            feedAd = dataRef;

            String title = dataRef.getTitle();
            String contentdes = dataRef.getDescription();
            String adOrigin= AdSdkContext.getContext().getString(R.string.mgmi_ad_sdk_toutiao);


            channelAd.setTitle(title);
            channelAd.setAdOrigin(adOrigin);
            channelAd.setDiscription(contentdes);
            // Resource readiness is signalled before bindAd and confirmThirdValid run, after all
            // fields are filled.
            notifyResourceReady(true);
            bindAd(channelAd);
            onVastError((VASTAd) channelAd, (AdError) null);
        }catch (Exception e){
            failWithReason(channelAd, "bindFeedAd");
        }
    }
    /**
     * If the context is gone, the result is dropped without success or failure.
     */
    private void onFeedLoaded(VASTChannelAd channelAd, List<TTFeedAd> list) {
        if(list!=null&&list.size()>0&&list.get(0)!=null){
            if(getContext()!=null){
                setLoadDuration(System.currentTimeMillis()-loadStartTime);
                bindFeedAd(channelAd,list);
            }
        }else {
            failWithReason(channelAd, "onFeedAdLoad");
        }
    }
    /**
     * Always uses code 700001 with retry, so non-empty reasons reach onAdError.
     */
    private void failWithReason(VASTChannelAd ad, String reason) {
        failAdWithCode(ad, AdError.REQUEST_FAIL_REASON_NO_AD, reason, true);
    }

    /**
     * An empty message does nothing. Otherwise errors are reported once, against the field
     * channelAd rather than the parameter, and the view is then suspended. retry decides whether
     * onAdError is raised.
     */
    private void failAdWithCode(VASTChannelAd channelAd, int errorCode, String
            message, boolean retry) {
        if (!TextUtils.isEmpty(message)) {
            if (!isSuspended()) {
                reportErrors(this.channelAd, errorCode, message);
                setSuspended(true);
            }
            if (retry){
                onAdError(new AdError(errorCode, message).setSource(getVendorName()));
            }
        }
    }
    private void initAdNative(Context context) {
        // Marked started even when the loader cannot be created.
        started = true;
        boolean enableThirdPart = AdSwitchConfig.getInstance().isTtsdkSupported();
        if (enableThirdPart&&TtSdkAdapter.getInstance().isReady()) {
            adNative = TtSdkAdapter.getInstance().getAdManager().createAdNative(context);
        }else if(enableThirdPart){
            // Switch on but SDK not ready gives 500011; switch off gives 500001. Neither raises
            // onAdError, because retry is false.
            this.failAdWithCode(channelAd, AdError.REQUEST_FAIL_NOT_INIT,"notinit",false);
        }else {
            this.failAdWithCode(channelAd,AdError.REQUEST_FAIL_FEATURE,"closed",false);
        }
    }
    @Override
    public void renderNative(ViewGroup renderView, VASTChannelAd channelAd) {
        SourceKitLogger.i("mgmiad", toString() + "$$$$bindExpose");
        if (feedAd != null && renderView != null) {
            // The same view serves as container and click view. Both click callbacks map to
            // onHostResume and the exposure to onHostPause. Without a loaded feedAd, nothing is
            // registered.
            feedAd.registerViewForInteraction(renderView, renderView, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    SourceKitLogger.i("mgmiad", toString() + "$$$$onAdClicked");
                    onHostResume();
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                    SourceKitLogger.i("mgmiad", toString() + "$$$$onAdCreativeClick");
                    onHostResume();
                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {

                    SourceKitLogger.i("mgmiad", toString() + "$$$$onAdShow");
                    onHostPause();
                }
            });
        }

    }
}
