/*
 * Base of the ad requests: holds the ad type, the slot's AdConfig, the load timeout, the view the
 * ad attaches to, the request URL, extras and the bidding state.
 */
package com.teltenix.ads.api.loader;

import android.view.ViewGroup;

import com.renvivel.netlib.base.RequestOptions2;
import com.teltenix.config.AdConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdRequestBase implements AdRequest {
    private String adType;
    private AdConfig config;
    private int timeout;
    private WeakReference<ViewGroup> containerRef;
    private String requestUrl;
    private final Map<String, String> extra = new HashMap<>();
    private String bootInfo;
    private boolean bootBidding;
    private boolean bidMode;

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

    /**
     * The timeout also bounds the request's connect and read time.
     */
    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        containerRef = new WeakReference<>(viewGroup);
    }

    @Override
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

    @Override
    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String getBootInfo() {
        return bootInfo;
    }

    public void setBootInfo(String bootInfo) {
        this.bootInfo = bootInfo;
    }

    @Override
    public void setBootBidding(boolean bootBidding) {
        this.bootBidding = bootBidding;
    }

    public boolean isBootBidding() {
        return bootBidding;
    }

    @Override
    public RequestOptions2 getRequestOption() {
        RequestOptions2 option = new RequestOptions2();
        if (timeout > 0) {
            option.connectTimeout = timeout;
            option.readTimeout = timeout;
        }
        return option;
    }

    @Override
    public boolean isBidRequest() {
        return bidMode;
    }

    @Override
    public void setBidMode(boolean bidMode) {
        this.bidMode = bidMode;
    }
}
