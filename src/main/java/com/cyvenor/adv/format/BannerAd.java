/*
 * Drives a channel banner ad through the ad render held by the base controller, turning render
 * lifecycle callbacks into completion notices, event-listener calls and widget-listener events.
 * Clicks and closes go to the AdPlayerAdapter listener as JUMP_SCHEMA and CLOSE_AD events, and
 * clicks carry this instance's tag so the receiver can tell banners apart. Most queries return
 * false or null until a render is attached.
 */
package com.cyvenor.adv.format;

import android.view.View;

import com.renvivel.mgutil.StringUtils;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.model.VASTChannelAd;
import com.cyvenor.adv.base.AdController;
import com.cyvenor.adv.render.channel.ChannelAdRender;

public class BannerAd extends AdController<VASTChannelAd> {
    /**
     * Random UUID assigned only by the no-argument constructor; instances built through
     * BannerAd(String) keep it null, so their click events carry a null tag.
     */
    private String tag;

    @Override
    public void onDataReady(VASTChannelAd data) {

    }

    public BannerAd() {
        this("banner");
        tag = StringUtils.randomUuid();
    }

    public BannerAd(String name) {
        super(name);
    }

    @Override
    public void onAdEnded() {
        // Self-rendered valid ads report the start directly instead of running the base end
        // handling.
        if (isSelfRender() && isAdValid()) {
            if (eventListener != null) {
                eventListener.onStart();
            }
        } else {
            super.onAdEnded();
        }
    }

    public boolean isReady() {
        if (adRender == null) {
            return false;
        }
        return adRender.isVideoCover();
    }

    public boolean hasImpressions() {
        // False when no render exists or its ad is not a VASTChannelAd; otherwise the ad's own
        // impression flag decides.
        return adRender != null && adRender.getAd() instanceof VASTChannelAd && ((VASTChannelAd) (adRender.getAd())).hasFireImpressions();
    }

    @Override
    public void stop() {
        if (adRender instanceof ChannelAdRender) {
            ((ChannelAdRender) adRender).showOrDefer();
        }
    }

    public View getView() {
        return adRender == null ? null : adRender.getParent();
    }

    @Override
    public void onAdShown() {
        if (adRender != null) {
            adRender.onDestroy();
        }
    }

    @Override
    public void onAdCompleted() {
        super.onAdCompleted();
        if (eventListener != null) {
            eventListener.onEnd();
        }
    }

    @Override
    public void onAdClicked() {
        if (adWidgetListener != null) {
            AdWidgetInfo widgetInfo = new AdWidgetInfo("");
            widgetInfo.setValuesTag(tag);
            adWidgetListener.onAdListener(AdPlayerAdapter.AdEventType.JUMP_SCHEMA, widgetInfo);
        }
    }

    public String getTag() {
        return this.tag;
    }

    @Override
    public void onAdClosed() {
        AdPlayerAdapter adWidgetListener = this.adWidgetListener;
        if (adWidgetListener != null) {
            AdWidgetInfo widgetInfo = new AdWidgetInfo("");
            adWidgetListener.onAdListener(AdPlayerAdapter.AdEventType.CLOSE_AD, widgetInfo);
        }

    }
}
