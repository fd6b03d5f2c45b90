/*
 * Runs a corner float ad over video content, tracking a CornerState and re-showing or
 * re-requesting the ad on a repeating roll cycle. The playback timer calls onPositionChanged,
 * which closes non-rolling ads outside their window, retires looping ads when their window passes
 * and, when the next roll window opens, either re-shows the held ad or requests a new one.
 * Responses arrive through requestAds, dispatchAds and onAdsReceived, which passes the first float
 * ad to startAd and then to stop. The PlatformAdParams from setPlatformParams supply the start
 * position and roll flags for every timing check.
 */
package com.cyvenor.adv.format;

import android.content.Context;

import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.AdRequestBuilder;
import com.teltenix.ads.api.loader.BaseAdsLoader;
import com.teltenix.config.AdConfig;
import com.teltenix.model.AdResponse;
import com.teltenix.model.VASTFloatAd;
import com.teltenix.platform.view.PlatformAdParams;
import com.cyvenor.adv.base.AdController;
import com.cyvenor.adv.render.vastfloat.VastFloatAdRender;

import java.util.List;
import java.util.Objects;

public class CornerAd extends AdController<Object> {
    private CornerListener listener;
    /**
     * Idle after an ad is bound, showing or hided while displayed, Dead between roll cycles,
     * Closed once removed; pause and resume have no effect in Closed or Dead.
     */
    protected CornerState state;
    /**
     * Content position recorded when a looping ad's window ends; reset to 0 when the next roll
     * window opens.
     */
    protected int rollPosition = 0;
    private int requestCount = 0;
    private PlatformAdParams adView;
    private AdConfig requestParams;

    public CornerAd(String name) {
        super(name);
    }

    public CornerAd() {
        this("Corner");
    }

    /**
     * 获取当前广告的播放位置
     */
    private long getPlayPosition() {
        // Start of the ad window, in the same unit as the positions compared against it; type 9
        // params use the long duration field, other types the seconds field truncated to long, and
        // without params it is 0.
        if (adView == null) {
            return 0;
        }
        if (adView.getType() == 9) {
            return adView.getLongDuration();
        } else {
            return (long) adView.getDurationSeconds();
        }
    }

    private boolean isSpecialType() {
        return adView != null && 9 == adView.type;
    }

    @Override
    public void onDataReady(Object data) {
        showStyleAd((VASTFloatAd) data);
    }

    public void showStyleAd(VASTFloatAd floatAd) {
        // Uses the ad currently in the render, not the argument; only ads of style 3 are reported,
        // as a change followed by an end.
        if (statsReporter != null && adRender != null && adRender.getAd() instanceof VASTFloatAd) {
            VASTFloatAd vastFloatAd = (VASTFloatAd) adRender.getAd();
            if (vastFloatAd.getAdStyle() == 3) {
                statsReporter.setAd(vastFloatAd);
                statsReporter.reportEnd();
            }
        }
    }

    @Override
    public boolean canShow(Object data) {
        return startAd((VASTFloatAd) data);
    }

    public void setAdConfig(AdConfig requestParams) {
        this.requestParams = requestParams;
    }

    public void setPlatformParams(PlatformAdParams params) {
        adView = params;
    }

    public void setCornerListener(CornerListener listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        // The ad is shown now when there is nothing to time it against, the params enable rolling,
        // the type is 9, or the content is inside the ad's loop window; the cast assumes the
        // render is a VastFloatAdRender.
        if (adRender == null || adView == null || adView.isRollEnabled() || isSpecialType() || isRollTime(((VastFloatAdRender) adRender).getAd())) {
            state = CornerState.showing;
            super.stop();
            if (this.listener != null) {
                this.listener.onAdsDone();
                return;
            }
            return;
        }
        // Outside its window the ad is held back: state becomes Dead and the wait flag lets
        // onPositionChanged show it through clearWaitRoll once a roll window opens, instead of
        // requesting a new ad.
        state = CornerState.Dead;
        VASTFloatAd ad = ((VastFloatAdRender) adRender).getAd();
        if (ad != null) {
            ad.setWaitRollDuration(true);
        }
    }

    @Override
    public void pauseAd() {
        if (state != CornerState.Closed && state != CornerState.Dead) {
            state = CornerState.hided;
            super.pauseAd();
        }
    }
    @Override
    public void onAdCompleted() {
        try {
            // A looping ad with a positive roll time keeps its state after completion so the roll
            // cycle can continue; everything else, including a failure while reading the ad,
            // becomes Dead.
            if (adRender != null && adRender.getAd() != null && adRender.getAd() instanceof VASTFloatAd) {
                VASTFloatAd ad = (VASTFloatAd) adRender.getAd();
                if (ad != null && ad.getLoopStyle() && ad.getRolltime() > 0) {
                    return;
                }
            }
        } catch (Throwable t) {
        }
        state = CornerState.Dead;
    }

    @Override
    public void resumeAd() {
        if (state != CornerState.Closed && state != CornerState.Dead) {
            state = CornerState.showing;
            super.resumeAd();
        }
    }

    @Override
    public void notifyAdPause() {
        state = CornerState.hided;
    }

    @Override
    public void notifyAdResume() {
        state = CornerState.showing;
    }

    @Override
    public void onAdStopped() {
        super.onAdStopped();
        if (statsReporter != null) {
            if (adRender != null) {
                statsReporter.setAd(adRender.getAd());
            }
            statsReporter.reportEnd();
        }
    }

    public void requestAds() {
        // Needs a live context; without one no request is made and requestCount stays unchanged.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        Context context = contextRef.get();
        if (requestParams == null) {
            requestParams = new AdConfig();
        }
        AdRequest request = new AdRequestBuilder().setConfig(requestParams).setRequestType("ADS_ONLINE_VIDEO").setAdParams(adView);
        requestCount++;
        BaseAdsLoader baseAdsLoader = new BaseAdsLoader(context);
        baseAdsLoader.startLoad(request, new BaseAdsLoader.LoaderListener() {
            @Override
            public void onVastReady(AdResponse adResponse) {
                dispatchAds(CornerAd.this, adResponse);
            }

            @Override
            public void onReady() {

            }
        },"Conner");
    }

    public static void dispatchAds(CornerAd ad, AdResponse response) {
        ad.onAdsReceived(response);
    }

    private void clearWaitRoll(VASTFloatAd adData) {
        // Acts only on an ad held by stop(); clearing the flag first means a second call does not
        // show the render again.
        if (adData != null && adData.isWaitRollDuration()) {
            adData.setWaitRollDuration(false);
            if (adRender != null) {
                adRender.show();
            }
        }
    }

    private boolean isInLoopWindow(VASTFloatAd adData, long position) {
        if (adView == null || adData == null) {
            return false;
        }
        long startPosition = getPlayPosition();
        if (position < startPosition) {
            return false;
        }
        // One cycle is the display duration plus the roll gap; a zero cycle would make the
        // division below fail, so it returns false.
        long duration = adData.getDuration() + adData.getRolltime();
        if (duration == 0) {
            return false;
        }
        // Integer division snaps the offset down to the start of the current cycle. Example: start
        // 10, duration 5, roll time 15 gives a cycle of 20; position 33 yields 20, so the window
        // is 30 to 35 and 33 is inside, while 37 is not.
        long a = (position - startPosition) / duration * duration;
        long rollTime = a + startPosition;
        long endRoll = adData.getDuration() + rollTime;
        if (position >= endRoll || position < rollTime) {
            return false;
        }
        return true;
    }

    private boolean isRollTime(VASTFloatAd adData) {
        // False without a positive roll time or a widget listener, because the content position
        // comes from that listener and is divided by 1000 before the window check.
        if (adData == null || adData.getRolltime() <= 0 || adWidgetListener == null) {
            return false;
        }
        long position = adWidgetListener.getContentCurrentPosition() / 1000;
        if (adWidgetListener != null && isInLoopWindow(adData, position)) {
            return true;
        }
        return false;
    }

    // Whether the position falls in the short window at the start of a roll cycle
    private boolean isInRollWindow(VASTFloatAd adData, long position) {
        if (adView == null || adData == null) {
            return false;
        }
        int rollCornerWin = adData.getDuration();
        // The opening window is half the display duration, at least 1 and, once that half reaches
        // 5, the duration minus 3. Examples: duration 4 gives 1, duration 6 gives 3, duration 10
        // gives 7.
        int step = rollCornerWin / 2;
        step = step <= 2 ? 1 : step;
        step = step >= 5 ? rollCornerWin - 3 : step;
        long startPosition = getPlayPosition();
        if (position >= startPosition && position <= startPosition + step) {
            return true;
        }
        long rollTime = rollCornerWin + adData.getRolltime();
        if (rollTime == 0) {
            return false;
        }
        // Moves start to the beginning of the current cycle. Example: start 10, duration 6, roll
        // time 14 (cycle 20, step 3); position 31 gives a=1 and start 30, and 31 lies within 30 to
        // 33, so it hits.
        long a = (position - startPosition) / rollTime;
        long r = (position - startPosition) % rollTime;
        startPosition += a * rollTime;
        boolean hit = (position <= startPosition + step && position >= startPosition - 0);
        if (!hit) {
            // When the offset is past the display part of the cycle, the following cycle's start
            // is checked as well.
            if (r > rollCornerWin) {
                startPosition += rollTime;
                hit = (position <= startPosition + step && position >= startPosition - 0);
            }
        }
        return hit;
    }

    /**
     * 定时器的位移回调
     */
    public void onPositionChanged(long currentPosition) {
        if (adRender == null || !(adRender.getAd() instanceof VASTFloatAd)) {
            return;
        }
        VASTFloatAd ad = (VASTFloatAd) adRender.getAd();
        if (adView != null) {
            // Unfinished roll-enabled params are handled only here: outside the window the ad is
            // closed if closable, and the method always returns before the loop logic.
            if (adView.isRollEnabled() && adView.isFinished() == false && state != CornerState.Closed) {
                if (currentPosition < getPlayPosition() || currentPosition > getPlayPosition() + ad.getDuration()) {
                    if (adView.isClosable()) {
                        destroy();
                        state = CornerState.Closed;
                        if (listener != null) {
                            listener.onAdHidden(adView);
                        }
                    }
                }
                return;
            }
        }
        if (ad != null && ad.getLoopStyle()) {
            // A showing looping ad whose cycle window has passed is retired: its position is
            // recorded, elapsed grows by one display duration, and the render releases the ad
            // while state becomes Dead.
            if (state == CornerState.showing
                    && ad.getRolltime() > 0
                    && !isInLoopWindow(ad, currentPosition)) {
                if (ad.getLoopStyle()) {
                    rollPosition = (int) currentPosition;
                    if (adView != null) {
                        adView.elapsed += ad.getDuration();
                    }
                    state = CornerState.Dead;
                    if (adRender != null && adRender instanceof VastFloatAdRender) {
                        VastFloatAdRender mapperAdRender = (VastFloatAdRender) adRender;
                        mapperAdRender.releaseAd();
                    }
                }
            } else {
                if (state == CornerState.Dead) {
                    if (ad.getRolltime() > 0) {
                        // When a Dead ad reaches the opening of the next roll window it returns to
                        // Idle and is either re-shown, if stop() held it, or replaced through a
                        // new request.
                        if (isInRollWindow(ad, currentPosition)) {
                            state = CornerState.Idle;
                            rollPosition = 0;
                            if (ad.isWaitRollDuration()) {
                                clearWaitRoll(ad);
                            } else {
                                requestAds();
                            }
                            return;
                        }
                    }
                }
            }
        }

        // A non-rolling ad that leaves its window is destroyed, marked Closed and reported
        // as hidden.
        if (ad != null && state == CornerState.showing && ad.getRolltime() <= 0) {
            if (currentPosition < getPlayPosition() || currentPosition > getPlayPosition() + ad.getDuration()) {
                destroy();
                state = CornerState.Closed;
                if (listener != null) {
                    listener.onAdHidden(adView);
                }
                return;
            }
        }
    }

    private void onAdsReceived(AdResponse response) {
        // Only the first float ad is used; an empty or missing list leaves state untouched.
        List<VASTFloatAd> ads = response.getFloatAds();
        if (ads != null && !ads.isEmpty()) {
            VASTFloatAd ad = ads.get(0);
            state = CornerState.Idle;
            startAd(ad);
            stop();
        }
    }

    public boolean startAd(VASTFloatAd data) {
        // Returns false without a render. The show type is copied only for non-null data, while
        // the stats reporter and render receive the data as given.
        if (adRender != null) {
            state = CornerState.Idle;
            if (Objects.nonNull(data)) {
                showType = data.show_type;
            }
            if (statsReporter != null) {
                statsReporter.setAd(data);
            }
            bindRenderCallbacks();
            return adRender.setAd(data);
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return adRender != null && adRender.isShown() && state != CornerState.Closed;
    }

    public boolean isActive() {
        // Unlike isPlaying, an Idle state also counts as inactive.
        return adRender != null && adRender.isShown() && (state == CornerState.Dead || state == CornerState.showing || state == CornerState.hided);
    }

    public enum CornerState {
        Idle,
        showing,
        Closed,
        Dead,
        hided,
    }

    public interface CornerListener {
        void onAdShown(PlatformAdParams adView);

        void onAdHidden(PlatformAdParams adView);

        void onAdsDone();
    }

}
