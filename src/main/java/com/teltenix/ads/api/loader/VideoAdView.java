/*
 * Loads video ads for the player. loadAd clears AdCache's pending entries, reports the source,
 * fetches through startLoad and, for matching configs, registers request info for reporting.
 * setViewModelControl uses AdPlayer.checkResponse to decide whether to start an AdPlayer session
 * with a live or VOD renderer and which adapter events to send. Lifecycle calls (init, show, hide,
 * finish, release) go to the single AdPlayer created in the constructor, and failures become
 * START_POSITIVE_REQUESTED events through notifyVodRequestResult.
 */
package com.teltenix.ads.api.loader;

import android.content.Context;
import android.text.TextUtils;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdEvent;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.AdTrackingManager;
import com.teltenix.ads.api.support.AdCache;
import com.teltenix.ads.api.support.AdSwitch;
import com.teltenix.ads.api.manager.LiveAdRenderer;
import com.teltenix.ads.api.manager.vod.VodAdRenderer;
import com.teltenix.ads.api.player.AdPlayer;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.ads.api.session.AdSession;
import com.teltenix.config.AdConfig;
import com.teltenix.model.AdResponse;
import com.teltenix.net.bean.AdInfo;
import com.teltenix.ssp.AdError;
import com.teltenix.thirdparty.report.ThirdPartyReporter;

public class VideoAdView extends BaseAdsLoader {

    private static final String TAG = "VdoAdsloader";


    /**
     * Created once in the constructor and reused for every load; each accepted response starts a
     * new session on it.
     */
    protected AdPlayer adManager;

    public VideoAdView(Context context) {
        super(context);
        adManager = new AdPlayer(context);
    }

    /**
     * Live configs (live type 1) report "live", others report their sub type; any throwable is
     * printed and swallowed so reporting cannot abort loadAd.
     */
    private void reportLiveSource(AdRequest request) {
        try {
            if (request == null || request.getConfig() == null) {
                return;
            }
            if (request.getConfig().getLiveType() == 1) {
                ThirdPartyReporter.report("live");
            } else {
                ThirdPartyReporter.report(request.getConfig().getSubType());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }


    /**
     * Sends AD_PRE_REQUEST_REACTDATA_SUCCESS only when AdCache still has pending entries; loadAd
     * clears them before fetching.
     */
    private void notifyPreRequestSuccess() {
        if (AdCache.getInstance().pendingCount() > 0) {
            AdPlayerAdapter.AdEventType type = AdPlayerAdapter.AdEventType.AD_PRE_REQUEST_REACTDATA_SUCCESS;
            if (null != currentAd && currentAd.getAdPlayer() != null) {
                currentAd.getAdPlayer().onAdListener(type, new AdWidgetInfo(currentAd.getAdType()));
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (adManager != null) {
            adManager.release();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (adManager != null) {
            adManager.onShow();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (adManager != null) {
            adManager.onHide();
        }
    }

    @Override
    public void onInit() {
        if (null != adManager) {
            adManager.onInit();
        }
    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onBeforeLoad(AdRequest request) {
        AdConfig config = request.getConfig();
        if (config != null) {
            if (config.getLiveType() == 1) {
                String subType = config.getSubType();
                if("social_live".equals(subType)){
                    config.setSubType(subType);
                }else {
                    config.setSubType("live");
                }
                AdTrackingManager.getInstance().setSourceType("2");
            } else {
                if (!TextUtils.isEmpty(config.getChannelCode())) {
                    String channelCode = config.getChannelCode();
                    if (channelCode.equals("a1001")) {
                        AdTrackingManager.getInstance().setSourceType("4");
                    } else if (channelCode.equals("a1003")) {
                        AdTrackingManager.getInstance().setSourceType("6");
                    } else if (channelCode.equals("a1002")) {
                        AdTrackingManager.getInstance().setSourceType("5");
                    }else if (channelCode.equals("a1005")) {
                        AdTrackingManager.getInstance().setSourceType("8");
                    } else {
                        AdTrackingManager.getInstance().setSourceType("1000");
                    }
                } else {
                    if (!TextUtils.isEmpty(config.getSubType()) && config.getSubType().equals("sc_room")) {
                        AdTrackingManager.getInstance().setSourceType("7");
                    } else if (!TextUtils.isEmpty(config.getSubType()) && config.getSubType().equals("feed")) {
                        config.setSubType("feed");
                        AdTrackingManager.getInstance().setSourceType("3");
                    } else {
                        AdTrackingManager.getInstance().setSourceType("1");
                    }
                }
            }
        }
    }

    @Override
    public void onFinish() {
        if (adManager != null) {
            adManager.onFinish();
        }
    }

    /**
     * Set only by bindVodAd, for biz type 4580 with a format other than 4590.
     */
    private AdInfo currentBean;

    /**
     * Reports ad info only when a reporter exists and the bound bean still meets the same 4580 and
     * non-4590 filter; it runs after every request result.
     */
    public void notifyVodAdState() {
        if (null != reporter) {
            if (currentBean != null) {
                if (currentBean.getAdSource() != null) {
                    if(currentBean.getAdSource().getBizType() == 4580 && currentBean.getAdSource().getFormat() != 4590){
                        reporter.reportAdInfo(currentBean);
                    }
                }
            }
        }
    }

    /**
     * Builds the reporting bean from currentAd's source name, with sessionId as priority, reports
     * the request and shares the bean with AdPlayer. currentAd must already be set when loadAd
     * reaches this.
     */
    public void bindVodAd(AdConfig src) {
        currentBean = null;
        if (null != reporter && null != src && src.getBizType() == 4580 && src.getFormat() != 4590) {
            currentBean = new AdInfo();
            currentBean.setAdSource(src);
            currentBean.setSourceName(currentAd.getSourceName());
            currentBean.setPriority(sessionId);
            reporter.reportAdRequest(currentBean);
            if (adManager != null) {
                adManager.setAdInfo(currentBean);
            }
        }

    }

    @Override
    public void loadAd(AdRequest request) {
        AdCache.getInstance().clearPending();
        reportLiveSource(request);
        startLoad(request, new LoaderListener() {

            @Override
            public void onVastReady(AdResponse vast) {
                setViewModelControl(vast);
            }

            @Override
            public void onReady() {
                // An onReady callback here counts as a failed load with code 700001.
                onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
            }
        }, "VdoAdsloader");
        if (request != null) {
            bindVodAd(request.getConfig());
            reportVodAd(request.getConfig(), request);
        }
    }

    @Override
    public void onError(AdError error) {
        notifyVodRequestResult(false, error);
    }

    /**
     * Success sends VIP_START_POSITIVE_REQUESTED and failure START_POSITIVE_REQUESTED, both
     * carrying the given error; notifyVodAdState runs even when there is no adapter.
     */
    public void notifyVodRequestResult(boolean success, AdError adError) {
        //当前为vod,发开始广告
        if (currentAd != null && currentAd.getAdPlayer() != null) {
            if (success) {
                AdPlayerAdapter.AdEventType eventType = AdPlayerAdapter.AdEventType.VIP_START_POSITIVE_REQUESTED;
                currentAd.getAdPlayer().onAdListener(eventType, new AdWidgetInfo("ADS_ONLINE_VIDEO").setAdError(adError));
            } else {
                SourceKitLogger.d(TAG, "request vod ad onRequestAdfail");
                AdPlayerAdapter.AdEventType eventType = AdPlayerAdapter.AdEventType.START_POSITIVE_REQUESTED;
                currentAd.getAdPlayer().onAdListener(eventType, new AdWidgetInfo("ADS_ONLINE_VIDEO").setAdError(adError));
            }
        }
        notifyVodAdState();
    }

    @Override
    public void setViewModelControl(AdResponse response) {
        if (contextRef == null) return;
        Context context = contextRef.get();
        if (context == null) return;

        super.setViewModelControl(response);
        // 如果有缓存的广告，此时必须让广告Ready
        notifyPreRequestSuccess();
        int result = AdPlayer.checkResponse(response);
        if (result == -2) {
            startAdManager(context, response);
            notifyVodRequestResult(true, new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
        } else if (result == -1) {
            startAdManager(context, response);
            AdPlayerAdapter.AdEventType eventType = AdPlayerAdapter.AdEventType.NO_PRE_AD;
            if (null != currentAd && currentAd.getAdPlayer() != null) {
                currentAd.getAdPlayer().onAdListener(eventType, new AdWidgetInfo("ADS_ONLINE_VIDEO"));
            }
            onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
        } else if (result == -3) {
            startAdManager(context, response);
        } else if (result == -4) {
            SourceKitLogger.d(TAG,"startManager");
            startAdManager(context, response);
        }
    }

    /**
     * Attaches the request config to the response and builds an AdSession from currentAd's tag,
     * adapter and container. Live configs get a LiveAdRenderer. Others get a VodAdRenderer, which
     * for an AdViewHost request also receives the host video view and container, with play mode
     * "1" in full screen and "2" otherwise. Both paths start the ad and then call notifyStart.
     */
    private void startAdManager(Context context, AdResponse vastAdControl) {
        AdSession info = null;
        if (currentAd != null && adManager != null) {
            if (vastAdControl != null) {
                vastAdControl.setConfig(currentAd.getConfig());
            }
            info = new AdSession(context, adManager, currentAd.getTag(), currentAd.getAdPlayer(), currentAd.getContainer());
        }
        if (info != null && adManager != null) {
            if (currentAd.getConfig().getLiveType() == 1) {
                LiveAdRenderer renderer = new LiveAdRenderer(context, vastAdControl, info, adManager, currentAd.getConfig());
                adManager.startAd(vastAdControl, renderer, info, currentAd.getAdPlayer(), currentAd.getPosition(), context);
                adManager.notifyStart();
            } else {
                VodAdRenderer renderer = new VodAdRenderer(context, vastAdControl, info, adManager, currentAd.getConfig());
                if(currentAd instanceof AdViewHost) {
                    AdViewHost host = (AdViewHost) currentAd;
                    info.setVideoView(host.getHost());
                    if (currentAd.getAdPlayer() != null && currentAd.getAdPlayer().isFullScreen()) {
                        info.setPlayMode("1");
                    } else {
                        info.setPlayMode("2");
                    }
                    renderer.setContainerRef(host.getViewGroupRef());
                    renderer.setVideoView(host.getHost());
                }
                adManager.startAd(vastAdControl, renderer, info, currentAd.getAdPlayer(), currentAd.getPosition(), context);
                adManager.notifyStart();
            }

        }
    }

    @Override
    public void onAdsFailed(AdEvent eventName, String msg) {
        if (adManager != null) {
            adManager.onEvent(eventName, msg);
        }
        if (eventName.equals(AdEvent.PIP_ENTER)) {
            AdSwitch.getInstance().setEnabled(true);
        } else if (eventName.equals(AdEvent.PIP_QUIT)) {
            AdSwitch.getInstance().setEnabled(false);
        }
    }

    /**
     * Only the "vod" sub type hands the request to AdPlayer.
     */
    private void reportVodAd(AdConfig config, AdRequest request) {
        if (config != null && "vod".equals(config.getSubType())) {
            if (adManager != null) {
                adManager.setRequest(request);
            }
        }
    }
}
