/*
 * One ad request as the loaders read it: the ad type string that AdxManager picks the loader by,
 * the slot's AdConfig, the load timeout, the view the ad attaches to, the URL the request goes to,
 * the player adapter that hears the request's events, and the request's bidding state.
 */
package com.teltenix.ads.api.loader;

import android.view.ViewGroup;

import com.renvivel.netlib.base.RequestOptions2;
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

    RequestOptions2 getRequestOption();

    boolean isBidRequest();

    void setBidMode(boolean bidMode);
}
