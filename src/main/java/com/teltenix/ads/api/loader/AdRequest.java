/*
 * One ad request as the loaders read it: the ad type string that AdxManager picks the loader by,
 * the slot's AdConfig, the load timeout, the view the ad attaches to, the URL the request goes to,
 * the player adapter that hears the request's events, and the request's bidding state.
 */
package com.teltenix.ads.api.loader;

import android.view.ViewGroup;

import com.renvivel.netlib.base.RequestOptions;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.config.AdConfig;

import java.util.Map;

public interface AdRequest {
    String getAdType();

    void setAdType(String adType);

    AdConfig getConfig();

    void setConfig(AdConfig config);

    void setTimeout(int timeout);

    void attachTo(ViewGroup viewGroup);

    ViewGroup getContainer();

    String getRequestUrl();

    void setRequestUrl(String requestUrl);

    Map<String, String> getExtra();

    String getBootInfo();

    void setBootBidding(boolean bootBidding);

    RequestOptions getRequestOption();

    boolean isBidRequest();

    void setBidMode(boolean bidMode);

    /**
     * The host's listener of this request's ad events.
     */
    AdPlayerAdapter getAdPlayer();

    void setListener(AdPlayerAdapter listener);

    String getWidgetId();

    boolean hasExtraParam();

    int getExtraParam();

    void setOrientation(int orientation);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    /**
     * False when the host asked to show the ad later (deferred).
     */
    boolean isShowImmediately();

    void setDeferred(boolean deferred);

    void setDetailButtonVisible(boolean visible);

    void setSupportClose(boolean supportClose);

    void setSupportFullScreen(boolean supportFullScreen);

    /**
     * Identity of this request in the player's ad session.
     */
    String getTag();

    String getSourceName();

    /**
     * The playback position the ad is requested for, from the config.
     */
    String getPosition();

    /**
     * The players the in-player ad plays on: the host's own, and a second one for a following ad.
     */
    void setPrimaryAdPlayer(com.teltenix.platform.Player player);

    void setSecondaryAdPlayer(com.teltenix.platform.Player player);

    /**
     * The host's own skip button and loading view of a splash, and where the skip button goes.
     */
    void setSkipView(android.view.View skipView);

    android.view.View getSkipView();

    void setSkipViewLayoutParams(android.widget.RelativeLayout.LayoutParams params);

    android.widget.RelativeLayout.LayoutParams getSkipViewLayoutParams();

    void setLoadingView(android.view.View loadingView);

    android.view.View getLoadingView();

    /**
     * The video an in-player ad is asked for: the slot's config (live type = video type).
     */
    default AdConfig getVideoInfo() {
        return getConfig();
    }

    /**
     * An ad the player already holds for this slot, or null.
     */
    PreloadInfo getPreloadInfo();
}
