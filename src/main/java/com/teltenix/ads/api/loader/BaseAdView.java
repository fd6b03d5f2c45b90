/*
 * Base class for a banner-style ad slot. It wraps one BannerAd player, forwards host and lifecycle
 * calls to it, and reports progress, readiness and errors through a RenderListener. bindAd creates
 * the player and picks a container. It then shows the ad either at once or when that container
 * attaches to a window; subclasses call bindAd from show and decide when. The class also fills
 * placeholder tokens in tracking and error URLs and sends them through the NetManager reporter.
 */
package com.teltenix.ads.api.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringUtils;
import com.renvivel.viewgroup.dynamicview.ContainerLayout;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.render.AdLifecycle;
import com.teltenix.ads.api.render.AdRenderTask;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.bid.BidResult;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTChannelAd;
import com.teltenix.net.NetManager;
import com.teltenix.net.bean.AdBean;
import com.teltenix.ssp.AdError;
import com.teltenix.thirdparty.SdkBase;
import com.teltenix.thirdparty.toutiao.TtSdkAdapter;
import com.cyvenor.adv.format.BannerAd;
import com.cyvenor.adv.base.AdController;
import com.cyvenor.adv.base.AdEventListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdView implements AdLifecycle,AdEventListener {
    protected AdBean loadInfo;
    protected VASTChannelAd channelAd;
    /**
     * Held weakly, so getContext and the render containers can get null once the context is gone;
     * show in the subclasses checks for that.
     */
    protected WeakReference<Context> contextRef;
    /**
     * Read and written through isSuspended and setSuspended; VendorAdView uses it to send its
     * error report only once.
     */
    private boolean suspended;
    private final String logTag = "BaseAdView_CommonPlusVastLoader";
    protected long loadStartTime;
    protected long loadEndTime;
    private int renderStatus;
    /**
     * Set true by notifyProgress and false by onAdError, in both cases only when a listener is
     * present.
     */
    protected boolean rendering = false;
    protected boolean requested = false;
    protected boolean ready = false;
    protected boolean started;
    boolean ended;
    /**
     * Created lazily by bindAd and set back to null by release, so every use is null-checked; the
     * subclasses' show treats null as not yet bound.
     */
    protected BannerAd adPlayer;
    /**
     * bindAd appends adPlayer on every call, so binding twice lists the same player twice.
     */
    protected List<AdController> playerViews;
    protected RenderListener listener;
    protected String slotId;
    /**
     * Read and written through isLoadFailed and setLoadFailed; VendorAdView sets it before
     * starting a load, so a second show does not start another.
     */
    private boolean loadFailed = false;
    private boolean idle;
    public BaseAdView(Context context, VASTChannelAd channelAd, String slotId) {
        this.channelAd = channelAd;
        this.slotId = slotId;
        contextRef = new WeakReference<>(context);
        this.idle = true;
    }


    public void setSuspended(boolean bool) {
        this.suspended = bool;
    }

    public void reset() {
        this.idle = true;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public abstract void attachView(ViewGroup viewGroup);

    public abstract void play();

    public void pause() {
        if (adPlayer != null) {
            adPlayer.resumeAd();
        }
    }

    public void resume() {
        if (adPlayer != null) {
            adPlayer.pauseAd();
        }
    }

    /**
     * Destroys the player and drops the reference, so a later bindAd builds a fresh BannerAd;
     * ended stays true.
     */
    public void release() {
        this.idle = true;
        this.ended = true;
        if (adPlayer != null) {
            adPlayer.destroy();
            adPlayer = null;
        }
    }


    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Wraps updateFullScreenState so that any exception from the adapter or player is printed
     * rather than thrown to the caller.
     */
    public void updateFullScreenStateSafely() {
        try {
            updateFullScreenState();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public AdPlayerAdapter getAdListener() {
        return listener != null ? listener.getAdListener() : null;
    }

    public ViewGroup getPlayerView() {
        return adPlayer != null && adPlayer.getView() != null ? (ViewGroup) adPlayer.getView() : null;
    }

    public AdRequest getAdInfo() {
        return listener != null ? listener.getAdInfo() : null;
    }

    /**
     * Sends "1" as the page value when the adapter reports full screen, and "2" otherwise,
     * including when there is no adapter; before bindAd has created the player nothing happens.
     */
    public void updateFullScreenState() {
        if (adPlayer != null) {
            if (getAdListener() != null) {
                adPlayer.setPageUrl(getAdListener().isFullScreen() ? "1" : "2");
            } else {
                adPlayer.setPageUrl("2");
            }
        }
    }

    public void onHostResume() {
        if (adPlayer != null) {
            adPlayer.dispatchEmptyEvent();
        }
    }

    public void onHostPause() {
        if (adPlayer != null) {
            adPlayer.reportAdShow();
        }
    }

    public void notifyLoadSuccess() {
        if (listener != null) {
            listener.onRenderReady();
        }
    }

    public int show(ViewGroup wrapperLayout) {
        idle = false;
        return 0;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void dispose() {

    }

    /**
     * Fires AD_RESOURCE_READY through the AdRequest's own adapter, tagged with its widget id
     * and the hasC2sAd flag; without a AdRequest or adapter it does nothing.
     */
    public void notifyResourceReady(boolean hasC2sAd) {
        if (getAdInfo() != null && getAdInfo().getAdPlayer() != null) {
            getAdInfo().getAdPlayer().onAdListener(AdPlayerAdapter.AdEventType.AD_RESOURCE_READY, new
                    AdWidgetInfo(
                    getAdInfo().getWidgetId()).setHasC2sAd(hasC2sAd));
        }
    }

    /**
     * When no listener is set, progress is dropped and rendering keeps its value.
     */
    public void notifyProgress(int progress) {
        if (listener != null) {
            rendering = true;
            listener.onProgress(progress);
        }
    }


    public void setLoadFailed(boolean bool) {
        loadFailed = bool;
    }

    public void setRenderStatus(int flag) {
        renderStatus = flag;
    }


    public void onAdStateChanged(boolean isShow, BidResult bidResult) {

    }


    /**
     * Kind 1 builds the URL with TtSdkAdapter and kind 2 with SdkBase; any other kind gives an
     * empty string.
     */
    public String getThirdPartyUrl(int sdkKind) {
        if (sdkKind == 1) {
            return TtSdkAdapter.buildUrl(channelAd);
        } else if (sdkKind == 2) {
            return SdkBase.buildUrl(channelAd);
        }
        return "";
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener the error is dropped and rendering keeps its value.
     */
    public void onAdError(AdError error) {
        if (listener != null) {
            rendering = false;
            listener.onError(error);
        }
    }

    public void onVastError(VASTAd ad, AdError error) {
        notifyProgress(0);
    }

    /**
     * Sends the chain_cost trace at most once per AdBean. The reported flag is set before any URL
     * is built, so a failed attempt is never retried. Each non-empty trace URL taken from the
     * channelAd field gets [EV_KEY] set to chain_cost, [EV_V1] to value1, [EV_V2] to loadDuration,
     * [EV_V3] to value3 and [EV_V4] to value4. For example, a loadDuration of 350 puts 350 in
     * place of [EV_V2]. Any exception is printed and logged, never thrown.
     */
    public void reportThirdSdkCost(VASTChannelAd info, AdBean loadInfo) {
        try {
            if (info == null) {
                return;
            }

            if (null == loadInfo) {
                return;
            }
            if (loadInfo.reported) {
                return;
            }
            loadInfo.reported = true;

            List<String> trackUrls = channelAd.getTraceCheck();
            for (String trackUrl : trackUrls) {
                if (!TextUtils.isEmpty(trackUrl)) {
                    String url = trackUrl.replace("[EV_KEY]", "chain_cost").
                            replace("[EV_V1]", "" + (loadInfo.value1)).
                            replace("[EV_V2]", "" + (loadInfo.loadDuration)).
                            replace("[EV_V3]", loadInfo.value3).
                            replace("[EV_V4]", "" + (loadInfo.value4));

                    SourceKitLogger.d("costtrace", "11url =" + url);
                    SourceKitLogger.d("costtrace", "CommonPlusVastLoader .thirdPartSdkCostItem =" + loadInfo.toString());
                    if (null != url) {
                        NetManager.getInstance().getReporter().reportUrl(url);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            SourceKitLogger.d("costtrace", "reportThirdSdkCostTrack" + e.toString());
        }

    }

    /**
     * Returns without work when context is null; otherwise it starts an AdRenderTask built from
     * this view and the resource URL.
     */
    public void startRender(VASTChannelAd channelAd, @NonNull Context context, String resourceUrl) {
        if (context == null) {
            return;
        }
        new AdRenderTask(this,resourceUrl).start();

    }

    /**
     * Builds one URL per error template. [ERRORCODE] becomes the code, [ERRORMSG] the URL-encoded
     * message or the text "null", and [ERRORURL] the encoded VAST target URI. With code 500001 and
     * message "closed", [ERRORCODE] turns into 500001. The batch is sent only when the ad has at
     * least one template.
     */
    public void reportErrors(VASTChannelAd channelAd, int errorCode, String errorMsg) {
        if (null != channelAd) {
            if (channelAd.getErrors() != null && channelAd.getErrors().size() > 0) {
                List<String> errors = channelAd.getErrors();
                List<String> errorsFinal = new ArrayList<>();

                for (String error : errors) {
                    SourceKitLogger.d("mgmi", "reportErrors url=" + error);
                    error = error.replace("[ERRORCODE]", String.valueOf(errorCode));
                    error = error.replace("[ERRORMSG]", errorMsg == null ? "null" : StringUtils.urlEncode(errorMsg));
                    error = error.replace("[ERRORURL]", StringUtils.urlEncode(channelAd.getVastTargetURI()));
                    errorsFinal.add(error);

                }
                if (errorsFinal != null && errorsFinal.size() > 0)
                    NetManager.getInstance().getReporter().reportUrls(errorsFinal);
            }
        }

    }


    /**
     * Stored on loadInfo so that reportThirdSdkCost can put it in place of [EV_V2]; ignored while
     * loadInfo is null.
     */
    public void setLoadDuration(long time) {
        if (loadInfo != null) {
            loadInfo.loadDuration = time;
        }
    }

    /**
     * The display size from the AdRequest is written onto the argument, while showing always
     * uses the channelAd field. The player is created only if absent, and this view is registered
     * as its event listener, together with the adapter, before createRender runs.
     */
    public void bindAd(VASTChannelAd channelAd) {
        AdRequest player = getAdInfo();
        if (player != null && channelAd != null) {
            channelAd.setDisplayWdith(player.getWidth());
            channelAd.setDisplayHeight(player.getHeight());
        }
        if (adPlayer == null) {
            adPlayer = new BannerAd();
        }
        adPlayer.setEventListener(this);
        adPlayer.setAdWidgetListener(getAdListener());
        ViewGroup wrapperLayout;
        // A subclass can ask for a NativeAdContainer as the wrapper through usesNativeContainer;
        // the default wrapper is a ContainerLayout.
        if (usesNativeContainer()) {
            NativeAdContainer container = new NativeAdContainer(contextRef.get());
            wrapperLayout = container;
        } else {
            wrapperLayout = new ContainerLayout(contextRef.get());
        }

        adPlayer.createRender(contextRef.get(), wrapperLayout);
        // With isShowImmediately the ad is shown at once. Otherwise showing waits for the wrapper
        // to attach, and a showAd that returns true there is followed by stop().
        if (player != null && player.isShowImmediately()) {
            if (adPlayer != null)
                adPlayer.showAd(this.channelAd);
        } else {
            // Otherwise the ad is shown once the container is attached to a window
            wrapperLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    SourceKitLogger.i("mgmiad", toString() + "$$$$onAttachedToWindow");
                    // Runs on every attach, so re-attaching the wrapper calls showAd again.
                    if (adPlayer != null && adPlayer.showAd(BaseAdView.this.channelAd)) {
                        adPlayer.stop();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    SourceKitLogger.i("mgmiad", toString() + "$$$$onDetachedFromWindow");
                }
            });
        }
        if (playerViews == null) {
            playerViews = new ArrayList<>();
        }
        playerViews.add(adPlayer);
    }

    public boolean usesNativeContainer() {
        return false;
    }



    /**
     * Callback target set through setListener; getAdListener and getAdInfo on this class return
     * null whenever it is unset.
     */
    public interface RenderListener {
        void onProgress(int position);

        void onError(AdError error);

        void onRenderReady();

        AdPlayerAdapter getAdListener();

        AdRequest getAdInfo();
    }

}
