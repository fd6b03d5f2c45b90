/*
 * Base of the ad requests: holds the ad type, the slot's AdConfig, the load timeout, the view the
 * ad attaches to, the request URL, extras and the bidding state.
 */
package com.teltenix.ads.api.loader;

import android.view.ViewGroup;

import com.renvivel.netlib.base.RequestOptions;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.config.AdConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Setters store values without checks. Only getRequestOption, getContainer, getTag, getSourceName
 * and getPosition derive anything from the stored values.
 */
public class AdRequestBase implements AdRequest {
    private String adType;
    private AdConfig config;
    private int timeout;
    /**
     * A weak reference, so the request does not keep the container, or the activity that owns it,
     * alive.
     */
    private WeakReference<ViewGroup> containerRef;
    private String requestUrl;
    /**
     * One map for the lifetime of the request. getExtra hands it out live, so callers add entries
     * to it in place.
     */
    private final Map<String, String> extra = new HashMap<>();
    private String bootInfo;
    private boolean bootBidding;
    private boolean bidMode;
    private AdPlayerAdapter listener;
    /**
     * Boxed so that null can mean "none". Call getExtraParam only after hasExtraParam returns
     * true, because getExtraParam unboxes this field.
     */
    private Integer extraParam;
    private int orientation;
    private int width;
    private int height;
    /**
     * False by default, so a fresh request reports isShowImmediately as true.
     */
    private boolean deferred;
    private boolean detailButtonVisible = true;
    private boolean supportClose;
    private boolean supportFullScreen;
    private PreloadInfo preloadInfo;

    @Override
    public PreloadInfo getPreloadInfo() {
        return preloadInfo;
    }

    /**
     * Not part of AdRequest. Code holding only the interface can read the preload info but cannot
     * set it; AdRequestBuilder.setAdParams sets it on the concrete class.
     */
    public void setPreloadInfo(PreloadInfo preloadInfo) {
        this.preloadInfo = preloadInfo;
    }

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
        // Replaces any earlier container. Passing null stores a reference that always yields null.
        containerRef = new WeakReference<>(viewGroup);
    }

    @Override
    public ViewGroup getContainer() {
        // Null when attachTo was never called, or when the container has since been
        // garbage-collected, so callers must check the result.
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

    /**
     * Like setPreloadInfo and isBootBidding, only reachable through the concrete class, not
     * through AdRequest.
     */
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
    public RequestOptions getRequestOption() {
        // Builds a fresh RequestOptions on every call, so changing the returned object does not
        // affect later requests.
        RequestOptions option = new RequestOptions();
        // A timeout of zero (the default) or below leaves the library's own timeouts alone. For
        // example, setTimeout(3000) sets both connect and read to 3000, while setTimeout(-1)
        // changes neither.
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

    @Override
    public AdPlayerAdapter getAdPlayer() {
        return listener;
    }

    @Override
    public void setListener(AdPlayerAdapter listener) {
        this.listener = listener;
    }

    /**
     * The widget type of the ad events is the request's ad type.
     */
    @Override
    public String getWidgetId() {
        // Reads the same field as getAdType, so setAdType changes the widget id too.
        return adType;
    }

    @Override
    public boolean hasExtraParam() {
        return extraParam != null;
    }

    @Override
    public int getExtraParam() {
        return extraParam;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean isShowImmediately() {
        // The inverse of deferred: setDeferred(true) makes this return false.
        return !deferred;
    }

    @Override
    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    @Override
    public void setDetailButtonVisible(boolean visible) {
        this.detailButtonVisible = visible;
    }

    @Override
    public void setSupportClose(boolean supportClose) {
        this.supportClose = supportClose;
    }

    @Override
    public void setSupportFullScreen(boolean supportFullScreen) {
        this.supportFullScreen = supportFullScreen;
    }

    @Override
    public String getTag() {
        // The decimal text of hashCode. This class does not override hashCode, so the tag follows
        // the object's identity, not its field values.
        return String.valueOf(hashCode());
    }

    /**
     * The source of the request is the config's sub type (vod, live, feed...).
     */
    @Override
    public String getSourceName() {
        // Null when no config is set. getPosition below follows the same rule.
        return config != null ? config.getSubType() : null;
    }

    @Override
    public String getPosition() {
        return config != null ? config.getPosition() : null;
    }

    private com.teltenix.platform.Player primaryAdPlayer;
    private com.teltenix.platform.Player secondaryAdPlayer;

    @Override
    public void setPrimaryAdPlayer(com.teltenix.platform.Player player) {
        this.primaryAdPlayer = player;
    }

    @Override
    public void setSecondaryAdPlayer(com.teltenix.platform.Player player) {
        this.secondaryAdPlayer = player;
    }

    /**
     * Unlike the container, these views and their layout params are held by strong references for
     * as long as the request lives.
     */
    private android.view.View skipView;
    private android.widget.RelativeLayout.LayoutParams skipViewLayoutParams;
    private android.view.View loadingView;

    @Override
    public void setSkipView(android.view.View skipView) {
        this.skipView = skipView;
    }

    @Override
    public android.view.View getSkipView() {
        return skipView;
    }

    @Override
    public void setSkipViewLayoutParams(android.widget.RelativeLayout.LayoutParams params) {
        this.skipViewLayoutParams = params;
    }

    @Override
    public android.widget.RelativeLayout.LayoutParams getSkipViewLayoutParams() {
        return skipViewLayoutParams;
    }

    @Override
    public void setLoadingView(android.view.View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public android.view.View getLoadingView() {
        return loadingView;
    }
}
