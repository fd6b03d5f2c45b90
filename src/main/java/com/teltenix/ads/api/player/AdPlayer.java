/*
 * The player's in-stream ad manager: checks an ad answer, keeps the session it was started with
 * (answer, renderer, listener, position) and follows the host's lifecycle. The end of the pre-roll
 * sequence takes its layer away and tells the host (AD_FINISH), which then starts the film.
 */
package com.teltenix.ads.api.player;

import android.content.Context;

import com.renvivel.mgutil.RepeatingTimer;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdEvent;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.AdRequestBase;
import com.teltenix.ads.api.loader.CornerAdsLoader;
import com.teltenix.ads.api.loader.PreloadInfo;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.ads.api.manager.LiveAdRenderer;
import com.teltenix.ads.api.session.AdSession;
import com.teltenix.model.AdResponse;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTFloatAd;
import com.teltenix.net.bean.AdInfo;
import com.teltenix.platform.view.PlatformAdParams;
import com.cyvenor.adv.base.AdEventListener;
import com.cyvenor.adv.format.PasterAd;
import com.cyvenor.adv.format.PauseAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdPlayer implements AdEventListener, RepeatingTimer.TickListener {
    private static final String TAG = "AdPlayer";
    private final WeakReference<Context> contextRef;
    private AdResponse response;
    private LiveAdRenderer renderer;
    private AdSession session;
    private AdPlayerAdapter listener;
    private String position;
    private AdInfo adInfo;
    private AdRequest request;
    private boolean started;
    private boolean shown;
    private boolean interacting;
    private PasterAd pasterAd;
    private PauseAd pauseAd;
    private CornerAdsLoader cornerAdsLoader;
    /** Ticks twice a second while a corner ad is held, handing it the film's position, so no whole second is missed. */
    private RepeatingTimer cornerTimer;

    public AdPlayer(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * -1 when the answer has no ad to play before the video, -4 when it has ads to start.
     */
    public static int checkResponse(AdResponse response) {
        if (response == null || response.getAdList() == null || response.getAdList().isEmpty()) {
            return -1;
        }
        return -4;
    }

    public void startAd(AdResponse response, LiveAdRenderer renderer, AdSession session,
                        AdPlayerAdapter listener, String position, Context context) {
        this.response = response;
        this.renderer = renderer;
        this.session = session;
        this.listener = listener;
        this.position = position;
    }

    /**
     * Hands the answer's front ads to the pre-roll sequence, and its corner ad to a corner loader,
     * in the session's container.
     */
    public void notifyStart() {
        started = response != null;
        SourceKitLogger.d(TAG, "start at " + position + ", ads " + (response != null ? response.getAdList().size() : 0));
        List<VASTAd> front = adsOfType("front");
        Context context = contextRef.get();
        if (context == null || session == null || session.getContainer() == null) {
            return;
        }
        startCorner(context);
        if (front.isEmpty()) {
            return;
        }
        pasterAd = new PasterAd();
        pasterAd.setAdWidgetListener(listener);
        pasterAd.setEventListener(this);
        pasterAd.createRender(context, session.getContainer());
        pasterAd.setAdResult(response);
        pasterAd.preloadAds(context, front);
        if (pasterAd.canShow(front.get(0))) {
            pasterAd.stop();
        }
    }

    /**
     * A timer waits for the film to play (not the pre-roll), then hands the answer's corner
     * (float) ad, held for the request as preloaded, to a corner loader, which shows it over the
     * session's container in the window of the answer's float slot; the timer then hands it the
     * film's position, which the host reports.
     */
    private void startCorner(Context context) {
        List<VASTFloatAd> floats = response != null ? response.getFloatAds() : null;
        if (floats == null || floats.isEmpty() || !(request instanceof AdRequestBase)) {
            return;
        }
        if (cornerTimer != null) {
            cornerTimer.destroy();
        }
        cornerTimer = new RepeatingTimer(500);
        cornerTimer.addListener(this);
        cornerTimer.start();
    }

    private void requestCorner(Context context) {
        List<VASTFloatAd> floats = response.getFloatAds();
        PlatformAdParams slot = null;
        for (PlatformAdParams params : response.getPlatformAdList()) {
            if (params.getType() == 1) {
                slot = params;
            }
        }
        ((AdRequestBase) request).setPreloadInfo(new PreloadInfo(floats.get(0)));
        AdInfo info = new AdInfo();
        info.setContainer(session.getContainer());
        info.setAdPlayerAdapter(listener);
        cornerAdsLoader = new CornerAdsLoader(context, cornerTimer, info, null);
        cornerAdsLoader.requestAds(request, slot, info, null, request.getConfig(), cornerTimer);
    }

    /**
     * Once the film plays, the corner ad starts and is told the film's position in seconds, as
     * its roll windows are counted.
     */
    @Override
    public void onTick() {
        Context context = contextRef.get();
        if (listener == null || !listener.isContentPlaying() || context == null || session == null) {
            return;
        }
        if (cornerAdsLoader == null) {
            requestCorner(context);
        } else {
            cornerAdsLoader.seekTo(listener.getContentCurrentPosition() / 1000);
        }
    }

    /**
     * The pre-roll sequence has ended: its layer leaves the container and the host plays the film.
     */
    @Override
    public void onEnd() {
        if (pasterAd != null) {
            pasterAd.destroy();
        }
        if (listener != null) {
            listener.onAdListener(AdPlayerAdapter.AdEventType.AD_FINISH, new AdWidgetInfo(""));
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onError(String slot, int error, String message) {
    }

    @Override
    public void onEvent(int event, Object data) {
    }

    private List<VASTAd> adsOfType(String type) {
        List<VASTAd> ads = new ArrayList<>();
        if (response != null && response.getAdList() != null) {
            for (VASTAd ad : response.getAdList()) {
                if (type.equals(ad.getmAdtype())) {
                    ads.add(ad);
                }
            }
        }
        return ads;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setRequest(AdRequest request) {
        this.request = request;
    }

    public void onEvent(AdEvent event, String msg) {
        SourceKitLogger.d(TAG, "event " + event + " " + msg);
    }

    public void onInit() {
        started = false;
    }

    public void onShow() {
        shown = true;
    }

    /**
     * The host paused the video: the answer's pause ads are shown over it.
     */
    public void onHide() {
        shown = false;
        List<VASTAd> pause = adsOfType("pause");
        Context context = contextRef.get();
        if (pause.isEmpty() || context == null || session == null || session.getContainer() == null) {
            return;
        }
        if (pauseAd != null) {
            pauseAd.destroy();
        }
        pauseAd = new PauseAd();
        pauseAd.setAdWidgetListener(listener);
        pauseAd.createRender(context, session.getContainer());
        if (pauseAd.showPauseAds(pause)) {
            pauseAd.stop();
        }
    }

    public void onFinish() {
        started = false;
    }

    public void release() {
        if (pasterAd != null) {
            pasterAd.destroy();
        }
        if (pauseAd != null) {
            pauseAd.destroy();
        }
        if (cornerAdsLoader != null) {
            cornerAdsLoader.release();
        }
        if (cornerTimer != null) {
            cornerTimer.destroy();
        }
        response = null;
        renderer = null;
        session = null;
        listener = null;
        started = false;
    }

    /**
     * The host player's state (full screen or not), as its listener reports it.
     */
    public AdPlayerAdapter getPlayerState() {
        return listener;
    }

    /**
     * The interactive creatives over the ad are gone: the ad plays on alone.
     */
    public void onInteractHidden() {
        interacting = false;
        SourceKitLogger.d(TAG, "interaction hidden");
    }
}
