/*
 * Loads one ad request end to end. startLoad records the request and listener, builds
 * type-specific query parameters and picks the endpoint URL; requestVast then sends an
 * authenticated HTTP request if the network is up. The JSON reply is turned into a string and
 * handed to an AdUrlRequester, whose result comes back through onVastDataReceived. That method
 * reports success or failure and forwards the AdResponse to the listener on the main thread.
 * Shared state is currentAd, requestUrl and responseCallback, and release cancels in-flight work
 * and clears responseCallback so that late results are ignored.
 */
package com.teltenix.ads.api.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.gson.JsonElement;
import com.renvivel.request.RequestTag;
import com.renvivel.mgutil.AppInfo;
import com.renvivel.mgutil.CipherUtil;
import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringUtils;
import com.renvivel.netlib.base.NetClient;
import com.renvivel.netlib.base.NetRequestBuilder;
import com.renvivel.netlib.base.JsonResponseTask;
import com.renvivel.netlib.base.RequestOptions;
import com.renvivel.netlib.json.JsonConverter;
import com.teltenix.ads.api.AdEvent;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.state.AdStateManager;
import com.teltenix.bid.BidResult;
import com.teltenix.report.AdReporter;
import com.teltenix.util.AdDataFactory;
import com.teltenix.config.DeviceInfo;
import com.teltenix.config.AdConfig;
import com.teltenix.model.AdResponse;
import com.teltenix.net.NetManager;
import com.teltenix.net.bean.AdInfo;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.ssp.AdError;
import com.teltenix.thirdparty.BiddingResult;
import com.cyvenor.adv.base.AdController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gives a default, mostly no-op loader lifecycle; subclasses override the hooks and may call
 * startLoad with their own listener and tag.
 */
public class BaseAdsLoader extends AdRenderer implements LoaderInterface, AdUrlRequester.UrlRequestListener {
    private static final String LOG_TAG = "BaseAdsLoader";

    protected LoaderListener listener;
    protected String loaderTag = "";
    protected String requestUrl;
    protected AdReporter reporter;
    /**
     * Held weakly so the loader never keeps the Context alive. The notify methods skip listener
     * callbacks once it has been collected, and startLoad sends no request without it.
     */
    WeakReference<Context> contextRef;
    protected int retryCount = 0;
    protected int requestCount = 0;
    /**
     * Cleared by startLoad and set by release; network replies arriving while it is set are ignored.
     */
    protected boolean loading;
    /**
     * Read once at construction and reused as the request parameter value, as the name in every
     * report and as the key for the Authentication header token.
     */
    protected String sessionId;
    /**
     * True only while a network request is in flight: requestVast sets it just before sending, and
     * onNetResponseReceived clears it on either kind of reply.
     */
    protected boolean ready;
    protected String pendingTag;
    protected RequestTag netTag;
    protected boolean cancelled = false;
    protected boolean downloading = false;
    /**
     * At most one requester is kept; startUrlRequest cancels the previous one before creating a
     * new one.
     */
    protected AdUrlRequester urlRequester;
    /**
     * Handed to the ad listener on success and cleared in release; nothing here fills it, so it
     * may be null when delivered.
     */
    protected List<AdController> trackers;
    protected ArrayList<String> pendingUrls;
    /**
     * Set by startUrlRequest to the network task behind the current reply. onVastDataReceived
     * ignores results while it is null, which is how release drops late results.
     */
    protected JsonResponseTask responseCallback;
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    @Nullable
    protected AdRequest currentAd;

    /**
     * Receives outcomes for the request started by startLoad; both methods are only invoked
     * through mainHandler.
     */
    public static interface LoaderListener {
        @UiThread
        void onVastReady(AdResponse model);
        @UiThread
        void onReady();
    }

    /**
     * The reporter comes from the NetManager singleton; if it is null, reportResult and
     * reportFailure still build their info but send nothing.
     */
    public BaseAdsLoader(Context context) {
        contextRef = new WeakReference(context);
        reporter = NetManager.getInstance().getReporter();
        sessionId = DeviceInfo.getSessionId();
        ready = false;
        netTag = new RequestTag();
    }

    /**
     * These lifecycle hooks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onInit() {

    }

    @CallSuper
    public void bindView(ViewGroup root) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onAdsLoaded(boolean status, BidResult mgResult) {

    }

    @Override
    public void onFinish() {

    }

    public AdRequest getCurrentAd() {
        return currentAd;
    }

    /**
     * Posts onReady only when a listener was given, the Context is alive and a request is current.
     * It runs on network failure, when offline and on a null parsed model, so it means the load
     * ended without a model. loadAd passes no listener, so its loads never reach this.
     */
    public void notifyReady() {
        if (listener != null && contextRef.get() != null && currentAd != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReady();
                }
            });
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Fires the success event first, then delivers the trackers list.
     */
    public void notifyRequestSuccess() {
        if (currentAd != null && currentAd.getAdPlayer() != null) {
            AdPlayerAdapter.AdEventType type = AdPlayerAdapter.AdEventType.AD_REQUEST_SUCCESS;
            currentAd.getAdPlayer().onAdListener(type, new AdWidgetInfo(currentAd.getAdType()));
            currentAd.getAdPlayer().onADLoaded(trackers);
        }
    }

    /**
     * Clears ready because the round trip is over, then tells the ad's listener a reply arrived,
     * before its content is checked.
     */
    public void onNetResponseReceived() {
        setReady(false);
        if (currentAd != null && currentAd.getAdPlayer() != null) {
            AdPlayerAdapter.AdEventType type = AdPlayerAdapter.AdEventType.AD_REQUEST_NET_CALLBACK;
            currentAd.getAdPlayer().onAdListener(type, new AdWidgetInfo(currentAd.getAdType()));
        }
    }

    public void setReady(boolean status) {
        this.ready = status;
    }

    /**
     * Attaches the error to the widget info so the ad listener receives it together with the fail
     * event.
     */
    public void onError(AdError error) {
        if (currentAd != null && currentAd.getAdPlayer() != null) {
            AdPlayerAdapter.AdEventType type = AdPlayerAdapter.AdEventType.AD_REQUEST_FAIL;
            currentAd.getAdPlayer().onAdListener(type, new AdWidgetInfo(currentAd.getAdType()).setAdError(error));
        }
    }

    @Override
    public void onAdsFailed(AdEvent event, String errorMessage) {

    }

    /**
     * Called by startLoad before parameters are built, so a subclass can still adjust the request
     * here.
     */
    public void onBeforeLoad(AdRequest adRequest) {
    }

    /**
     * Starts a load without a LoaderListener, so results reach only the ad's own listener and the
     * reporter.
     */
    @Override
    public void loadAd(AdRequest adRequest) {
        startLoad(adRequest, null, LOG_TAG);
    }

    /**
     * The entry calls reach the loader's hooks: show is onComplete, pause is onHide, resume is
     * onShow and stop is release.
     */
    @Override
    public void show() {
        onComplete();
    }

    @Override
    public void pause() {
        onHide();
    }

    @Override
    public void resume() {
        onShow();
    }

    @Override
    public void stop() {
        release();
    }


    public void setCurrentAd(AdRequest adRequest) {
        currentAd = adRequest;
    }

    /**
     * Called with the AdUrlRequester's parsed result. A non-null model is reported and forwarded
     * through onVastReady; a null one is reported as a failure with reason 104000 and ends with
     * onReady.
     */
    @Override
    public void onVastDataReceived(AdResponse model) {
        if (this.responseCallback != null) {
            if (model != null) {
                reportResult(getCurrentAd(), responseCallback, requestUrl, model);
                notifyVastModel(model);
            } else {
                reportFailure(getCurrentAd(), responseCallback, requestUrl, "vast xml data error", 104000);
                notifyReady();
            }
        }
    }

    /**
     * Same guards as notifyReady; the model is captured by the posted Runnable and delivered later
     * on the main thread.
     */
    public void notifyVastModel(AdResponse model) {
        if (listener != null && contextRef.get() != null && currentAd != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVastReady(model);
                }
            });
        }
    }

    /**
     * Clears responseCallback first so a reply arriving after this point is ignored. It then
     * cancels requests registered under netTag and the running requester, drops the trackers and
     * resets the AdStateManager singleton.
     */
    @Override
    @CallSuper
    public void release() {
        loading = true;
        this.responseCallback = null;
        NetClient.cancel(this.netTag);
        if (trackers != null) {
            trackers.clear();
            trackers = null;
        }

        if (this.urlRequester != null) {
            this.urlRequester.cancel(true);
            this.urlRequester = null;
        }

        AdStateManager.getInstance().reset();
    }

    /**
     * Only logs here; subclasses that use the response model override it.
     */
    public void setViewModelControl(AdResponse adsModel) {
        SourceKitLogger.d(LOG_TAG, "setAdsViewModelControl");
    }

    /**
     * Chooses a parameter builder by ad type. Page-style types use page params, and live video or
     * widget requests (live type 1) use widget params with fixed track and invoke values. Other
     * widget types use widget params with the config's invoke type, and plain ADS_ONLINE_VIDEO
     * uses player params. Unlisted types such as ADS_TYPE_AUTO_PLAYER return null, and startLoad
     * then sends nothing.
     */
    public Map<String, String> buildAdParams(Context context, AdRequest adRequest) {
        Map<String, String> adsMap = null;
        if (adRequest.getAdType().equals("ADS_NOFITY")
                || adRequest.getAdType().equals("ADS_BANNER")
                || adRequest.getAdType().equals("ADS_FLOAT")
                || adRequest.getAdType().equals("ADS_TYPE_SLIDEBANNER")
                || adRequest.getAdType().equals("ADS_TYPE_DAMANG_BANNER")
                || adRequest.getAdType().equals("ADS_TYPE_MIN_BANNER")
                || adRequest.getAdType().equals("ADS_TYPE_INSIDE_BANNER")) {
            adsMap = AdDataFactory.buildPageParams(context, adRequest, sessionId);
        } else if (adRequest.getAdType().equals("ADS_ONLINE_VIDEO") || adRequest.getAdType().equals("ADS_VIDEO_WIDGET") || adRequest.getAdType().equals("ADS_TYPE_PAUSED")
                || adRequest.getAdType().equals("ADS_VIDEO_WIDGET_FOCUS") || adRequest.getAdType().equals("ADS_VIDEO_AI") || adRequest.getAdType().equals("ADS_VIDEO_WIDGET_PROGRESS") || adRequest.getAdType().equals("ADS_TYPE_BARRAGE")) {
            // live stream requests
            if (adRequest.getConfig().getLiveType() == 1) {
                adsMap = AdDataFactory.buildWidgetParams(context, new AdRequestBuilder().setConfig(adRequest.getConfig()).setExtra(adRequest.getExtra()).setRequestMode(110110)
                        .setTrackType(4390).setInvokeType(-1).setSessionId(sessionId), adRequest);
            } else {
                if (adRequest.getAdType().equals("ADS_VIDEO_WIDGET") || adRequest.getAdType().equals("ADS_TYPE_PAUSED") || adRequest.getAdType().equals("ADS_VIDEO_WIDGET_FOCUS") || adRequest.getAdType().equals("ADS_VIDEO_AI") || adRequest.getAdType().equals("ADS_VIDEO_WIDGET_PROGRESS") || adRequest.getAdType().equals("ADS_TYPE_BARRAGE")) {
                    adsMap = AdDataFactory.buildWidgetParams(context, new AdRequestBuilder().setConfig(adRequest.getConfig()).setInvokeType(adRequest.getConfig().getInvokeType()).setWidgetInfo(adRequest.getConfig().getWidgetInfo()).setExtra(adRequest.getExtra())
                            .setRequestMode(110110).setSessionId(sessionId), adRequest);
                } else {
                    // Writes the track type into the request's own config as well as the builder,
                    // so later readers of this config see 4580.
                    adRequest.getConfig().setTrackType(4580);
                    adsMap = AdDataFactory.buildPlayerParams(context, new AdRequestBuilder().setTrackType(4580).setConfig(adRequest.getConfig()).setExtra(adRequest.getExtra()).setInvokeType(adRequest.getConfig().getInvokeType()).setRequestMode(110110).setSessionId(sessionId));
                }
            }

        } else if (adRequest.getAdType().equals("ADS_OFFVIDEO_ONLINE")) {
            // This type overwrites both invoke and track type on the request's config itself, not
            // only on the builder.
            adRequest.getConfig().setInvokeType(4590);
            adRequest.getConfig().setTrackType(4580);
            adsMap = AdDataFactory.buildPlayerParams(context, new AdRequestBuilder().setTrackType(4580).setConfig(adRequest.getConfig()).setExtra(adRequest.getExtra()).setInvokeType(4590).setRequestMode(110110).setSessionId(sessionId));
        } else if (adRequest.getAdType().equals("ADS_TYPE_DOWNLOADING_OFFLINEAD")) {
            adsMap = AdDataFactory.buildOfflineParams(
                    context,
                    new AdRequestBuilder()
                            .setTrackType(4590)
                            .setConfig(adRequest.getConfig())
                            .setExtra(adRequest.getExtra())
                            .setRequestMode(110110)
                            .setSessionId(sessionId), null);
        } else if (adRequest.getAdType().equals("ADS_BOOT")) {
            // Boot and loading requests get a fixed position id and track type written into their
            // config before the params are built.
            AdConfig cfg = adRequest.getConfig();
            cfg.setPositionId(9000031L).setTrackType(4580);
            cfg.setC2sPreload(AdSwitchConfig.getInstance().getC2sPreload());
            // Reads boot info from currentAd, not adRequest; startLoad sets both to the same
            // object first, but a direct caller must have set currentAd.
            adsMap = AdDataFactory.buildBootParams(context, cfg, sessionId, currentAd.getBootInfo());
        } else if (adRequest.getAdType().equals("ADS_TYPE_LOADING")) {
            AdConfig cfg = adRequest.getConfig();
            cfg.setPositionId(9000098L).setTrackType(4580);
            adsMap = AdDataFactory.buildLoadingParams(context, cfg, sessionId);
        } else if (adRequest.getAdType().equals("ADS_TYPE_PULL_REFRESH")) {
            // Pull-refresh reuses the page builder, after writing its own position id into the
            // config.
            adRequest.getConfig().setPositionId(9000112L);
            adsMap = AdDataFactory.buildPageParams(context, adRequest, sessionId);
        }
        return adsMap;
    }


    /**
     * A null request is ignored. The order matters: buildAdParams reads currentAd, so currentAd is
     * assigned first, and requestVast reads the URL that appendUrlPath writes.
     */
    public void startLoad(AdRequest adRequest, LoaderListener listener, String tag) {
        if (adRequest != null) {
            Context context = contextRef.get();
            loading = false;
            loaderTag = tag;
            currentAd = adRequest;
            this.listener = listener;
            // Any exception while preparing or sending is swallowed, for example a null config for
            // a video type. The load then ends with onReady and no report.
            try {
                onBeforeLoad(adRequest);
                Map<String, String> param = buildAdParams(context, adRequest);
                // Records on the request whether the built params carry boot bidding, before the
                // request is sent.
                adRequest.setBootBidding(BiddingResult.hasBootBidding(param));
                appendUrlPath(adRequest);
                // Without a Context or params nothing is sent and no listener is told, unlike the
                // offline path in requestVast.
                if (context != null && param != null) {
                    if (adRequest.getConfig() != null && adRequest.getConfig().getLiveType() == 1) {
                        requestVast(adRequest.getRequestUrl(), param, adRequest, context, loaderTag, false);
                    } else {
                        requestVast(adRequest.getRequestUrl(), param, adRequest, context, loaderTag, true);
                    }
                }
            } catch (Throwable ignored) {
                notifyReady();
            }
        }
    }


    /**
     * Reports unless the request's config explicitly disables reporting, so a null request or
     * config still reports. The task supplies key and elapsed time, and the source name is the
     * task tag once the task has finished, otherwise the URL passed in.
     */
    public void reportResult(AdRequest adRequest, JsonResponseTask task, String requestUrl, @Nullable AdResponse model) {
        if (adRequest == null
                || adRequest.getConfig() == null || !adRequest.getConfig().isReportDisabled()) {
            AdInfo info = new AdInfo();
            info.setAdName(sessionId);

            if (task != null) {
                info.setAdId(task.getKey());
                info.setTimestamp(task.getElapsed());
                if (task.isFinished()) {
                    info.setSourceName(task.getTag());
                } else {
                    info.setSourceName(requestUrl);
                }
            }

            if (model != null) {
                info.setAdSource(model.getAdSource());
            }

            if (adRequest != null) {
                fillReportInfo(info, adRequest);
            }
            if (reporter != null) {
                reporter.onRequestSuccess(info);
            }
        }
    }

    /**
     * Uses the same gating and fields as reportResult, plus the message in the click URL slot and
     * the reason in the priority slot. For example, a null parsed model records "vast xml data
     * error" with 104000.
     */
    public void reportFailure(AdRequest adRequest, JsonResponseTask task, String requestUrl, String message, int reason) {
        if (adRequest == null
                || adRequest.getConfig() == null || !adRequest.getConfig().isReportDisabled()) {
            AdInfo info = new AdInfo();
            info.setAdName(sessionId);
            if (task != null) {
                info.setAdId(task.getKey());
                info.setTimestamp(task.getElapsed());
                if (task.isFinished()) {
                    info.setSourceName(task.getTag());
                } else {
                    info.setSourceName(requestUrl);
                }

            }
            info.setClickUrl(message);
            info.setPriority(reason);
            if (adRequest != null) {
                fillReportInfo(info, adRequest);
            }
            if (reporter != null) {
                reporter.onRequestFail(info);
            }
        }
    }

    /**
     * Marks the report by ad type: page ads get kind 5, video types kind 4 (only ADS_ONLINE_VIDEO
     * is valid) and the offline download kind 9. Other types, including boot, loading and
     * ADS_TYPE_SLIDEBANNER, keep the info's defaults.
     */
    public void fillReportInfo(AdInfo info, AdRequest adRequest) {
        if (adRequest != null) {
            if (adRequest.getAdType().equals("ADS_NOFITY") || adRequest.getAdType().equals("ADS_BANNER") || adRequest.getAdType().equals("ADS_FLOAT") || adRequest.getAdType().equals("ADS_TYPE_INSIDE_BANNER")) {
                info.setValid(false);
                info.setKind(5);
            } else if (adRequest.getAdType().equals("ADS_ONLINE_VIDEO")) {
                info.setValid(true);
                info.setKind(4);
            } else if (adRequest.getAdType().equals("ADS_OFFVIDEO_ONLINE")) {
                info.setValid(false);
                info.setKind(4);
            } else if (adRequest.getAdType().equals("ADS_VIDEO_WIDGET") || adRequest.getAdType().equals("ADS_TYPE_PAUSED") || adRequest.getAdType().equals("ADS_VIDEO_AI") || adRequest.getAdType().equals("ADS_VIDEO_WIDGET_PROGRESS")) {
                info.setValid(false);
                info.setKind(4);
            } else if (adRequest.getAdType().equals("ADS_TYPE_DOWNLOADING_OFFLINEAD")) {
                info.setValid(false);
                info.setKind(9);
            }
        }
    }

    /**
     * Stores the task and URL for reporting in onVastDataReceived, then hands the reply string to
     * a fresh AdUrlRequester with this loader as its listener. Any previous requester is cancelled
     * before it is replaced.
     */
    public void startUrlRequest(final String vastXml, final String requestUrl, AdRequest adRequest, JsonResponseTask task) {
        this.responseCallback = task;
        this.requestUrl = requestUrl;
        if (this.urlRequester != null) {
            this.urlRequester.cancel(true);
        }
        this.urlRequester = new AdUrlRequester(this);
        this.urlRequester.execute(new String[]{vastXml});
    }

    /**
     * Sets the endpoint from configured base URLs by ad type. For example, a non-live
     * ADS_ONLINE_VIDEO gets the SDK base plus /app/player, while live type 1 switches to the live
     * base plus /app/live. Unlisted types keep whatever URL the request already had.
     */
    public void appendUrlPath(AdRequest adRequest) {
        if (adRequest.getAdType().equals("ADS_NOFITY") || adRequest.getAdType().equals("ADS_BANNER") || adRequest.getAdType().equals("ADS_FLOAT")
                || adRequest.getAdType().equals("ADS_TYPE_SLIDEBANNER") || adRequest.getAdType().equals("ADS_TYPE_DAMANG_BANNER") || adRequest.getAdType().equals("ADS_TYPE_MIN_BANNER")
                || adRequest.getAdType().equals("ADS_TYPE_INSIDE_BANNER")) {
            adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/m/page");
        } else if (adRequest.getAdType().equals("ADS_ONLINE_VIDEO") || adRequest.getAdType().equals("ADS_TYPE_AUTO_PLAYER") || adRequest.getAdType().equals("ADS_VIDEO_WIDGET") || adRequest.getAdType().equals("ADS_TYPE_PAUSED")) {
            if (adRequest.getConfig() != null && adRequest.getConfig().getLiveType() == 1) {
                adRequest.setRequestUrl(AdSwitchConfig.getInstance().getLiveUrl() + "/app/live");
            } else {
                adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/app/player");
            }
        } else if (adRequest.getAdType().equals("ADS_VIDEO_WIDGET_PROGRESS")) {
            adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/app/progress");
        } else if (adRequest.getAdType().equals("ADS_VIDEO_AI")) {
            adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/app/ai_implant");
        } else if (adRequest.getAdType().equals("ADS_VIDEO_WIDGET_FOCUS")) {
            adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/app/focus");
        } else if (adRequest.getAdType().equals("ADS_OFFVIDEO_ONLINE")) {
            adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/app/player");
        } else if (adRequest.getAdType().equals("ADS_TYPE_DOWNLOADING_OFFLINEAD")) {
            adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/off/player");
        } else if (adRequest.getAdType().equals("ADS_BOOT")) {
            adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/json/app/boot");
        } else if (adRequest.getAdType().equals("ADS_TYPE_LOADING")) {
            adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/player/loading");
        } else if (adRequest.getAdType().equals("ADS_TYPE_PULL_REFRESH")) {
            adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/app/el");
        } else if (adRequest.getAdType().equals("ADS_TYPE_BARRAGE")) {
            adRequest.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl() + "/app/barrage");
        }
    }

    /**
     * When offline, nothing is sent and no failure is reported; only onReady is posted. When
     * online, it marks ready and sends the params with an auver header and an Authentication token
     * keyed by the session id. The URL sent is the request's own, so the requestUrl argument only
     * labels the reply.
     */
    public void requestVast(@NonNull String requestUrl, @NonNull final Map<String, String> params, @NonNull AdRequest adRequest, Context context, String adName, boolean android) {
        boolean available = NetworkUtil.isNetworkAvailable(context);
        if (available) {
            setReady(true);
            NetRequestBuilder builder = new NetRequestBuilder(adRequest.getRequestUrl()).setParams(params).setRequestOption(adRequest.getRequestOption());
            builder.addParam("auver", "v1", RequestOptions.HeaderType.HEADER);
            builder.addParam("Authentication", generateAuthToken(context, sessionId), RequestOptions.HeaderType.HEADER);
            NetClient.send(netTag, builder, new JsonResponseTask<JsonElement>() {
                // Every reply first goes through onNetResponseReceived. A null element is routed
                // to this task's onError with reason 104000; otherwise the element is read as a
                // string and passed on, labelled with the URL plus the params map's text form.
                public void parseElement(@NonNull JsonElement jsonElement) {
                    if (BaseAdsLoader.this.loading) {
                        return;
                    }
                    onNetResponseReceived();
                    if (jsonElement == null) {
                        this.onError(-1, 104000, "http vast format error", null, requestUrl);
                    } else {
                        SourceKitLogger.d(LOG_TAG, "request success data");
                        String result = JsonConverter.fromJson(jsonElement, String.class);
                        startUrlRequest(result, requestUrl + "?" + params, getCurrentAd(), this);
                    }
                }

                @Override
                public void onSuccess(@NonNull JsonElement result) {
                    parseElement(result);
                }

                @Override
                public void onError(int resultType, int reason, @Nullable String errMsg, @Nullable Throwable throwable, String tag) {
                    // Reports the failure with the task's tag as the source and then posts
                    // onReady, so the listener learns the load ended.
                    if (BaseAdsLoader.this.loading) {
                        return;
                    }
                    onNetResponseReceived();
                    SourceKitLogger.d(LOG_TAG, "request error reason=" + reason);
                    reportFailure(getCurrentAd(), this, tag, errMsg, reason);
                    notifyReady();
                }
            });
        } else {
            notifyReady();
        }

    }

    // token: encrypted hashed device id plus unix time in seconds, keyed with the given value
    public String generateAuthToken(Context context, String userId) {
        // If the digest or encryption throws, the error is only logged and the empty initial token
        // is returned.
        String token = "";
        try {
            // Integer division truncates to whole seconds, e.g. 12345678 ms gives "12345"; the MD5
            // of the device id is joined to it with "^" before encryption.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
            token = CipherUtil.encrypt(StringUtils.md5(AppInfo.getDeviceId(context)) + "^" + timestamp, userId);
        } catch (Exception ignored) {
            SourceKitLogger.d("mgmi", "generateAuthenticationtoken error");
        }
        return token;
    }
}
