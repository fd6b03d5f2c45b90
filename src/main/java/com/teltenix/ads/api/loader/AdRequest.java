/*
 * One ad request as the loaders read it: the ad type string that AdxManager picks the loader by,
 * the slot's AdConfig, the load timeout, the view the ad attaches to and the URL the request goes to.
 */
package com.teltenix.ads.api.loader;

import android.view.ViewGroup;

import com.teltenix.config.AdConfig;

public interface AdRequest {
    String getAdType();

    void setAdType(String adType);

    AdConfig getConfig();

    void setConfig(AdConfig config);

    void setTimeout(int timeout);

    void attachTo(ViewGroup viewGroup);

    String getRequestUrl();

    void setRequestUrl(String requestUrl);
}
