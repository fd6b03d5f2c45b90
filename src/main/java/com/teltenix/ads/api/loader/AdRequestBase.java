/*
 * Base of the ad requests: holds the ad type, the slot's AdConfig, the load timeout, the view the
 * ad attaches to and the request URL.
 */
package com.teltenix.ads.api.loader;

import android.view.ViewGroup;

import com.teltenix.config.AdConfig;

import java.lang.ref.WeakReference;

public class AdRequestBase implements AdRequest {
    private String adType;
    private AdConfig config;
    private int timeout;
    private WeakReference<ViewGroup> containerRef;
    private String requestUrl;

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public void setAdType(String adType) {
        this.adType = adType;
    }

    @Override
    public AdConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(AdConfig config) {
        this.config = config;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        containerRef = new WeakReference<>(viewGroup);
    }

    public ViewGroup getContainer() {
        return containerRef == null ? null : containerRef.get();
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
