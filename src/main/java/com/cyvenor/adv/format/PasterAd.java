/*
 * Plays a sequence of pre-roll VAST ads one after another through the render, keeping the list,
 * the current index and a running remaining-time total. setAdResult seeds the volume and muteLevel
 * totals from the response, preloadAds stores the list, and each completion or error calls
 * playNext, which advances the index, subtracts the finished ad's duration and binds the next ad.
 * When the list runs out, an interactive ad is reached or the next entry is missing, resetState
 * ends the sequence.
 */
package com.cyvenor.adv.format;

import android.content.Context;

import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.ads.api.support.AdCache;
import com.teltenix.model.AdResponse;
import com.teltenix.model.VASTAd;
import com.cyvenor.adv.base.AdController;
import com.cyvenor.adv.render.preroll.PreRollAdRender;

import java.util.List;
import java.util.Objects;

public class PasterAd extends AdController {
    private List<VASTAd> ads;
    /**
     * adIndex points at the ad now playing and only playNext advances it; lastRemain holds the
     * last remaining time sent, so progress events fire only on change.
     */
    private int lastRemain = 0, adIndex;
    private AdResponse adResult;
    private AdWidgetInfo widgetInfo;
    public PasterAd(String name) {
        super(name);
    }

    public PasterAd() {
        this("paster");
    }

    private void resetState() {
        // ready comes from the base controller; when it is false the sequence is reported as
        // skipped.
        if (!ready) {
            if (statsReporter != null && adRender != null) {
                statsReporter.setAd(adRender.getAd());
                statsReporter.notifyAdSkipped();
            }
        }
        // The event listener gets onEnd once and is then cleared, so later resets do not repeat
        // it.
        if(eventListener!=null){
            eventListener.onEnd();
            eventListener = null;
        }
        ads = null;
        adIndex = 0;
        volume = 0;
        muteLevel = 0;
    }

    public void setAdResult(AdResponse adResult) {
        this.adResult = adResult;
        if(adResult!=null){
            volume = this.adResult.getVolume();
            muteLevel = this.adResult.getMuteLevel();
        }

    }

    public void notifyAdStart(VASTAd ad) {
        if (statsReporter != null && adRender != null) {
            statsReporter.setAd(adRender.getAd());
            statsReporter.reportEnd();
        }
    }

    @Override
    public void preloadAds(Context context,List ads) {
        this.ads = ads;
        if(adRender!=null && context!=null){
            adRender.onAdsLoaded(context,ads);
        }
    }

    @Override
    public void onAdCompleted() {
        super.onAdCompleted();
        try {
            playNext();
        }catch (Throwable t){
            resetState();
            AdCache.getInstance().clear();
        }

    }

    @Override
    public void onDataReady(Object data) {
        notifyAdStart((VASTAd) data);
    }

    @Override
    public void onAdEnded() {
        if (statsReporter != null) {
            statsReporter.notifyPlayState(mode, mode == 8);
        }
        if (eventListener != null) {
            eventListener.onStart();
        }

    }

    @Override
    public void onAdFinished() {
        // Only the first ad in the list announces AD_PREPARED.
        if(adIndex==0){
            AdPlayerAdapter adWidgetListener = this.adWidgetListener;
            if (adWidgetListener != null) {
                AdWidgetInfo widgetInfo = new AdWidgetInfo("");
                adWidgetListener.onAdListener(AdPlayerAdapter.AdEventType.AD_PREPARED, widgetInfo);
            }
        }

    }

    @Override
    public boolean canShow(Object data) {
        return playAd((VASTAd) data);
    }

    @Override
    public void stop() {
        super.stop();
    }

    public void playNext() {
        if (ads == null) {
            resetState();
            return;
        }
        int total = ads.size();
        // Past the end, or landing past the end after advancing, the sequence ends and the shared
        // AdCache is cleared.
        if(adIndex>=total){
            resetState();
            AdCache.getInstance().clear();
            return;
        }
        VASTAd ad = ads.get(adIndex);
        // An interactive ad ends the sequence without advancing the index.
        if(ad.isInteractAd()){
            resetState();
            return;
        }
        adIndex += 1;
        if(adIndex  >= total){
            resetState();
            AdCache.getInstance().clear();
            return;
        }
        VASTAd nextAd = ads.get(adIndex);
        if (nextAd != null) {
            // The finished ad's duration is taken off both totals. Example: volume 45 with a
            // 15-unit first ad leaves 30 for the second. If the next ad cannot be bound, playNext
            // recurses to skip it.
            volume -= ad.getDuration();
            muteLevel -= ad.getDuration();
            if (playAd(nextAd)) {
                setVolume(muteLevel);
                setLayoutMode(volume);
                stop();
            } else {
                playNext();
            }
        } else {
            resetState();
        }
    }

    @Override
    public void onAdError(String aid, int errorCode,  String errorMsg) {
        super.onAdError(aid, errorCode, errorMsg);
        try {
            playNext();
        }catch (Throwable t){
            resetState();
            AdCache.getInstance().clear();
        }
    }



    public void setMute(boolean mute) {
        if (adRender != null && adRender instanceof PreRollAdRender) {
            ((PreRollAdRender) adRender).setSkipEnabled(mute);
        }
    }



    public void setPaused2(boolean paused) {
        if (adRender != null) {
            adRender.setMuted(paused);
        }
    }

    @Override
    public void onPlayProgress(int currentPosition, int duration) {
        // Remaining time for the whole sequence: the total minus the current ad's position divided
        // by 1000, clamped at 0. Example: volume 30 at position 12500 gives 18.
        int remain = volume - currentPosition / 1000;
        if (remain < 0) {
            remain = 0;
        }
        if(widgetInfo == null){
            widgetInfo = new AdWidgetInfo("");
        }
        // One AdWidgetInfo is reused, and an event is sent only when the remaining value changes.
        if (adWidgetListener != null && lastRemain != remain) {
            widgetInfo.setAdDrationRemain(remain);
            lastRemain = remain;
            adWidgetListener.onAdListener(AdPlayerAdapter.AdEventType.PLAYER_PROGRESS_UPDATE, widgetInfo);
        }
    }

    public boolean isInteractive() {
        if (adRender != null && adRender instanceof PreRollAdRender) {
           return ((PreRollAdRender) adRender).isPlayerReady();
        }
        return false;
    }

    public boolean playAd(VASTAd data) {
        // Plays ads[adIndex] regardless of the argument; an index outside the list throws and is
        // caught, returning false.
        if (adRender != null && ads != null) {
            try {
                VASTAd currAd = ads.get(adIndex);
                if (Objects.nonNull(currAd)) {
                    showType = currAd.show_type;
                }
                if (statsReporter != null) {
                    statsReporter.setAd(currAd);
                }
                bindRenderCallbacks();
                return adRender.setAd(currAd);
            }catch (Throwable t){
                return false;
            }
        }
        return false;
    }
}
