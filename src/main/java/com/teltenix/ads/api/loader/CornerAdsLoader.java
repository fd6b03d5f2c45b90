/*
 * Loads corner (floating) ads for a video and drives a single CornerAd player that renders them.
 * requestAds either takes a float ad already held in the player's preload info or fetches a
 * response through startLoad. Both paths store the ads in floatAds and end in parseCorner.
 * parseCorner preloads web resources for corner-style ads, lazily creates the player through
 * ensurePlayer, and pushes page URL, platform parameters and config into it before starting the
 * first ad. The remaining public methods forward screen mode, seek position and lifecycle calls to
 * the player only when one exists.
 */
package com.teltenix.ads.api.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.renvivel.mgutil.RepeatingTimer;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.net.bean.AdInfo;
import com.teltenix.ads.api.support.PlatformParamUtil;
import com.teltenix.state.AdStateManager;
import com.teltenix.config.AdConfig;
import com.teltenix.ads.api.loader.AdRequestBuilder;
import com.teltenix.model.AdResponse;
import com.teltenix.model.VASTFloatAd;
import com.teltenix.model.VASTStaticResource;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.platform.view.PlatformAdParams;
import com.teltenix.util.AdDataFactory;
import com.cyvenor.adv.format.CornerAd;
import com.cyvenor.adv.base.AdEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CornerAdsLoader extends BaseAdsLoader implements AdEventListener {

    /**
     * The context goes to BaseAdsLoader, which exposes it as contextRef; adListener is the
     * listener that parseCorner later notifies with onAdShown.
     */
    public CornerAdsLoader(final Context context, final RepeatingTimer cornerTimer, final AdInfo requestInfo, final CornerAd.CornerListener adListener) {
        super(context);
        this.cornerTimer = cornerTimer;
        this.requestInfo = requestInfo;
        this.adListener = adListener;
    }

    public void pauseAd() {
        if (this.adPlayer != null && this.adPlayer.isActive()) {
            this.adPlayer.pauseAd();
        }
    }

    public void stopAd() {
        if (this.adPlayer != null && this.adPlayer.isActive()) {
            this.adPlayer.pauseAd();
        }
    }

    @Override
    public void onEvent(final int event, final Object data) {
    }

    /**
     * appendUrlPath checks this first, so a live flag overrides the video type when the request
     * URL is chosen.
     */
    public void setLive(final boolean isLive) {
        this.isLive = isLive;
    }

    public void onTimeUpdate(final long n) {
    }

    private RepeatingTimer cornerTimer;
    /**
     * Created lazily by ensurePlayer, destroyed and cleared at the start of every requestAds, and
     * destroyed by release; most public methods do nothing while it is null.
     */
    private CornerAd adPlayer;
    /**
     * Ads from the latest request: a one-element list on the preload path, or the response's list
     * on the network path; only element 0 is rendered.
     */
    private List<VASTFloatAd> floatAds;
    private CornerAd.CornerListener adListener;

    public boolean isAutoPlay() {
        return false;
    }

    public long getCurrentPosition() {
        return -1L;
    }

    public boolean isAdPlaying() {
        return this.adPlayer != null && this.adPlayer.isPlaying();
    }

    public void replayAd() {
        if (this.adPlayer != null) {
            this.adPlayer.pauseAd();
        }
    }

    public void skipAd() {
        if (this.adPlayer != null) {
            this.adPlayer.pauseAd();
        }
    }

    public void closeAd() {
        if (this.adPlayer != null) {
            this.adPlayer.pauseAd();
        }
    }

    public void hideAd() {
        if (this.adPlayer != null) {
            this.adPlayer.pauseAd();
        }
    }

    @Override
    public void onStopAd() {
    }

    @Override
    public void onPauseAd() {
    }

    /**
     * "2" is the same value onFullScreenChanged picks when the adapter is not in full screen.
     */
    public void showHalfScreen() {
        if (this.adPlayer != null) {
            this.adPlayer.setPageUrl("2");
        }
    }

    /**
     * "1" is the same value onFullScreenChanged picks when the adapter reports full screen.
     */
    public void showFullScreen() {
        if (this.adPlayer != null) {
            this.adPlayer.setPageUrl("1");
        }
    }

    @Override
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void onError(final String slot, final int error, final String message) {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onShow() {
        if (this.adPlayer != null) {
            this.adPlayer.resumeAd();
        }
    }

    public void setMuted(final boolean muted) {
        this.muted = muted;
        if (this.adPlayer != null) {
            this.adPlayer.setPaused(this.muted);
        }
    }

    /**
     * Forwards the playback position to the player; seekToPosition does the same thing.
     */
    public void seekTo(final long onPositionChanged) {
        if (this.adPlayer != null) {
            this.adPlayer.onPositionChanged(onPositionChanged);
        }
    }

    /**
     * Picks the request endpoint in priority order. A live loader always uses the live host with
     * /app/live/float. Otherwise video type 1 uses the live host with /app/live, and anything else
     * uses the SDK host with /app/player. For example, isLive false and video type 0 gives
     * getSdkUrl() + "/app/player".
     */
    @Override
    public void appendUrlPath(final AdRequest nativePlayer) {
        if (this.isLive) {
            nativePlayer.setRequestUrl(AdSwitchConfig.getInstance().getLiveUrl() + "/app/live/float");
        }
        else if (nativePlayer.getVideoInfo().getVideoType() == 1) {
            nativePlayer.setRequestUrl(AdSwitchConfig.getInstance().getLiveUrl() + "/app/live");
        }
        else {
            nativePlayer.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/app/player");
        }
    }

    @Override
    public Map<String, String> buildAdParams(final Context context, final AdRequest nativePlayer) {
        // Video type 1 gets a shorter request that sets ad type and index but no video id, extra
        // info, channel or source type; both builders share request code 110110 and this loader's
        // sessionId.
        if (nativePlayer.getVideoInfo().getVideoType() == 1) {
            return AdDataFactory.buildParams(context, new AdRequestBuilder().setVideoInfo(nativePlayer.getVideoInfo()).setPreloadInfo(nativePlayer.getPreloadInfo()).setRequestCode(110110).setAdType(4390).setIndex(-1).setSessionId(this.sessionId));
        }
        // Other video types carry the video id and extra info, plus this loader's channelId and
        // sourceType, which defaults to 0.
        final AdRequestBuilder builder = new AdRequestBuilder().setVideoInfo(nativePlayer.getVideoInfo()).setVideoId(nativePlayer.getVideoInfo().getVideoId()).setExtraInfo(nativePlayer.getVideoInfo().getExtraInfo()).setPreloadInfo(nativePlayer.getPreloadInfo()).setRequestCode(110110).setSessionId(this.sessionId);
        builder.setChannelId(this.channelId);
        builder.setSourceType(this.sourceType);
        return AdDataFactory.buildParams(context, builder);
    }

    /**
     * Returns false for null and true only for ad styles 14, 17 and 18; parseCorner uses it to
     * decide whose static resources are preloaded.
     */
    public boolean isCornerStyle(final VASTFloatAd vastFloatAd) {
        if (vastFloatAd == null) {
            return false;
        }
        final int adStyle = vastFloatAd.getAdStyle();
        return adStyle == 14 || adStyle == 17 || adStyle == 18;
    }

    /**
     * After the base class binds the view, the first stored ad is started again, but only if an
     * earlier parseCorner already created a player.
     */
    @Override
    public void bindView(final ViewGroup viewGroup) {
        super.bindView(viewGroup);
        if (this.adPlayer != null && !this.floatAds.isEmpty()) {
            if (this.adPlayer.startAd(this.floatAds.get(0)) && this.adPlayer != null) {
                this.adPlayer.stop();
            }
        }
    }

    /**
     * Every call starts from a fresh player, because the previous one is destroyed and dropped
     * before any ads are looked up.
     */
    public void requestAds(final AdRequest currentAd, final PlatformAdParams platformParams, final AdInfo adInfo, final CornerAd.CornerListener listener, final AdConfig adConfig, final RepeatingTimer repeatingTimer) {
        SourceKitLogger.i("jili_corner", "requestAds\uff1a" + ((platformParams == null) ? "" : platformParams.toString()));
        if (this.adPlayer != null) {
            this.adPlayer.destroy();
            this.adPlayer = null;
        }
        // When the player object reports preloaded data, no network request is made and the single
        // preloaded float ad is used.
        if (currentAd != null && currentAd.getPreloadInfo() != null && currentAd.getPreloadInfo().isPreloaded()) {
            if (this.floatAds != null) {
                this.floatAds.clear();
            }
            // setCurrentAd is called only on this path; without a preloaded float ad,
            // platformParams is told there is no ad and parseCorner never runs.
            if (currentAd.getPreloadInfo().getFloatAd() != null) {
                this.setCurrentAd(currentAd);
                this.floatAds = new ArrayList<VASTFloatAd>();
                this.floatAds.add(currentAd.getPreloadInfo().getFloatAd());
                this.parseCorner(platformParams, adInfo, listener, adConfig, repeatingTimer);
            }
            else {
                platformParams.notifyNoAd();
            }
        }
        else {
            // The network path caches the whole response in AdStateManager under platformParams
            // before parsing. A null response leaves floatAds unchanged and shows nothing, and
            // onReady does nothing.
            this.startLoad(currentAd, new BaseAdsLoader.LoaderListener() {
                @Override
                public void onVastReady(final AdResponse adResponse) {
                    if (adResponse != null) {
                        CornerAdsLoader.this.floatAds = adResponse.getFloatAds();
                        AdStateManager.getInstance().saveResponse(platformParams, adResponse);
                        CornerAdsLoader.this.parseCorner(platformParams, adInfo, listener, adConfig, repeatingTimer);
                    }
                }

                @Override
                public void onReady() {
                }
            }, "coner");
        }
    }

    /**
     * The float argument is ignored; the mode comes from the player's adapter, and a missing
     * adapter counts as half screen ("2").
     */
    public void onFullScreenChanged(final float n) {
        if (this.adPlayer != null) {
            final AdPlayerAdapter adWidgetListener = this.adPlayer.getAdWidgetListener();
            if (adWidgetListener != null && adWidgetListener.isFullScreen()) {
                this.adPlayer.setPageUrl("1");
            } else {
                this.adPlayer.setPageUrl("2");
            }
        }
    }

    public void seekToPosition(long currentPosition) {
        if (this.adPlayer != null) {
            this.adPlayer.onPositionChanged(currentPosition);
        }
    }

    /**
     * Base cleanup runs first, then the corner player is destroyed if one was created.
     */
    @Override
    public void release() {
        super.release();
        if (this.adPlayer != null) {
            this.adPlayer.destroy();
        }
    }

    /**
     * Reports AD_HAS_ADS with the trigger time and duration when hasAds is true, otherwise
     * AD_NO_ADS with only the widget type. A null adapter makes this a no-op, and anything the
     * adapter throws is swallowed so ad display goes on.
     */
    private void notifyAdResult(final boolean hasAds, final String widgetType, final float triggeringTime, final int duration, final AdPlayerAdapter adPlayerAdapter) {
        if (adPlayerAdapter != null) {
            try {
                if (hasAds) {
                    final AdWidgetInfo adWidgetInfo = new AdWidgetInfo(widgetType);
                    adWidgetInfo.setTriggeringTime(triggeringTime);
                    adWidgetInfo.setDuration(duration);
                    adPlayerAdapter.onAdListener(AdPlayerAdapter.AdEventType.AD_HAS_ADS, adWidgetInfo);
                } else {
                    adPlayerAdapter.onAdListener(AdPlayerAdapter.AdEventType.AD_NO_ADS, new AdWidgetInfo(widgetType));
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Creates the player only once and only while the context is alive, registering this loader
     * for its events and rendering it into viewGroup; the adapter is optional. Returns false only
     * when no player exists and the context is gone.
     */
    private boolean ensurePlayer(final ViewGroup viewGroup, final AdPlayerAdapter adWidgetListener) {
        if (this.adPlayer == null && this.contextRef != null && this.contextRef.get() != null) {
            (this.adPlayer = new CornerAd()).setEventListener(this);
            if (adWidgetListener != null) {
                this.adPlayer.setAdWidgetListener(adWidgetListener);
            }
            this.adPlayer.createRender(this.contextRef.get(), viewGroup);
        }
        return this.adPlayer != null;
    }

    /**
     * Does nothing when there are no ads or the context is gone. Preloading covers every
     * corner-style ad, but only the first ad decides whether and how the player starts.
     */
    private void parseCorner(final PlatformAdParams platformAdParams, final AdInfo adInfo, final CornerAd.CornerListener adListener, final AdConfig adConfig, final RepeatingTimer repeatingTimer) {
        final Context context = this.contextRef.get();
        SourceKitLogger.d("cornneradsloader", "parseCorner");
        if (this.floatAds != null && !this.floatAds.isEmpty() && context != null) {
            final VASTFloatAd vastFloatAd = this.floatAds.get(0);
            // Collects the current static resource of each ad with style 14, 17 or 18; for
            // example, ads with styles 14, 9 and 17 yield two resources.
            final List<VASTStaticResource> list = new ArrayList<>();
            for (final VASTFloatAd floatAd : this.floatAds) {
                if (floatAd != null && this.isCornerStyle(floatAd)) {
                    list.add(floatAd.getCurrentStaticResource());
                }
            }
            if (list.size() > 0) {
                final WebviewResourcePreloader webviewResourcePreloader = new WebviewResourcePreloader();
                // Preloading failures are ignored so they cannot stop the ad from being shown.
                try {
                    webviewResourcePreloader.preloadResources(context, list);
                }
                catch (Throwable t) {
                }
            }
            SourceKitLogger.i("jili_corner", "parseCorner\uff1a" + ((platformAdParams == null) ? "" : platformAdParams.toString()));
            // A first ad of style 9 ends processing here, after any preloading above has been
            // queued and before a player is created.
            if (vastFloatAd.getAdStyle() == 9) {
                return;
            }
            SourceKitLogger.d("cornneradsloader", "start parseCorner");
            final boolean playerReady = this.ensurePlayer(adInfo.getContainer(), adInfo.getAdPlayerAdapter());
            // The entry is attached to the ad, and the player already created, before the validity
            // check, so an invalid platformAdParams still ends up on the ad.
            vastFloatAd.setEntry(platformAdParams);
            SourceKitLogger.i("jili_corner", "setEntry:" + ((platformAdParams != null) ? ("" + platformAdParams.toString()) : ""));
            if (PlatformParamUtil.isInvalid(platformAdParams)) {
                return;
            }
            if (!playerReady) {
                return;
            }
            if (this.adPlayer != null) {
                if (this.adPlayer != null) {
                    // Page URL, platform parameters and config all reach the player before startAd
                    // receives the ad.
                    this.adPlayer.setPageUrl(adInfo.getPageUrl());
                }
                this.adPlayer.setPlatformParams(platformAdParams);
                this.adPlayer.setAdConfig(adConfig);
                this.adPlayer.setCornerListener(adListener);
                if (this.adPlayer.startAd(vastFloatAd)) {
                    // When the host does not control display, the constructor's listener learns
                    // the ad was shown and stop is called on the player. When the host does
                    // control it, the adapter gets AD_HAS_ADS unless the ad is marked for player
                    // use.
                    if (!platformAdParams.isHostControlled()) {
                        if (this.adListener != null) {
                            this.adListener.onAdShown(platformAdParams);
                        }
                        if (this.adPlayer != null) {
                            this.adPlayer.stop();
                        }
                    } else if (!vastFloatAd.isPlayerUse()) {
                        this.notifyAdResult(true, "ADS_VIDEO_WIDGET_CORNNER", platformAdParams.getTriggeringTime(), vastFloatAd.getDuration(), adInfo.getAdPlayerAdapter());
                    }
                }
            }
        }
    }

    private AdInfo requestInfo;
    private boolean isLive;
    /**
     * Sent only with requests for video types other than 1; nothing shown changes it from 0.
     */
    private int sourceType = 0;
    private boolean muted = false;
    private String channelId;
}
