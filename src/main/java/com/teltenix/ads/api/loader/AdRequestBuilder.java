/*
 * Collects one request's parameters for AdDataFactory: the slot config, extras, request mode,
 * track and invoke types, widget info and the loader's session id.
 */
package com.teltenix.ads.api.loader;

import com.teltenix.config.AdConfig;

import java.util.Map;

/**
 * Every field starts as null or zero until set, and each setter returns this for chaining.
 * setAdParams copies only the request type, config and preload info into the request it builds;
 * the other values are read back through the getters.
 */
public class AdRequestBuilder {
    private AdConfig config;
    private Map<String, String> extra;
    private int requestMode;
    private int trackType;
    private int invokeType;
    private String widgetInfo;
    private String sessionId;
    private String requestType;
    private String videoId;
    private String extraInfo;
    private String channelId;
    private int sourceType;
    private PreloadInfo preloadInfo;

    public AdRequestBuilder setConfig(AdConfig config) {
        this.config = config;
        return this;
    }

    /**
     * The map is kept as passed, not copied, so later changes made by the caller show through
     * getExtra.
     */
    public AdRequestBuilder setExtra(Map<String, String> extra) {
        this.extra = extra;
        return this;
    }

    public AdRequestBuilder setRequestMode(int requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    public AdRequestBuilder setTrackType(int trackType) {
        this.trackType = trackType;
        return this;
    }

    public AdRequestBuilder setInvokeType(int invokeType) {
        this.invokeType = invokeType;
        return this;
    }

    public AdRequestBuilder setWidgetInfo(String widgetInfo) {
        this.widgetInfo = widgetInfo;
        return this;
    }

    public AdRequestBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public AdConfig getConfig() {
        return config;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public int getTrackType() {
        return trackType;
    }

    public int getInvokeType() {
        return invokeType;
    }

    public String getWidgetInfo() {
        return widgetInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * The video the in-player ad is asked for: the player's config (its live type is the video
     * type), as setConfig.
     */
    public AdRequestBuilder setVideoInfo(AdConfig videoInfo) {
        // Writes the same field as setConfig, so whichever of the two is called last wins.
        return setConfig(videoInfo);
    }

    /**
     * An alias: the value is stored as the request mode.
     */
    public AdRequestBuilder setRequestCode(int requestCode) {
        return setRequestMode(requestCode);
    }

    /**
     * An alias for the track type. The ad type string of the built request comes from
     * setRequestType, not from this method.
     */
    public AdRequestBuilder setAdType(int adType) {
        return setTrackType(adType);
    }

    /**
     * An alias: the index is stored as the invoke type.
     */
    public AdRequestBuilder setIndex(int index) {
        return setInvokeType(index);
    }

    /**
     * The ad type string (e.g. ADS_ONLINE_VIDEO) of the request setAdParams builds.
     */
    public AdRequestBuilder setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public AdRequestBuilder setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public AdRequestBuilder setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public AdRequestBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public AdRequestBuilder setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public AdRequestBuilder setPreloadInfo(PreloadInfo preloadInfo) {
        this.preloadInfo = preloadInfo;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * The request of an in-player slot: the set request type and config, for the platform slot
     * given.
     */
    public AdRequest setAdParams(com.teltenix.platform.view.PlatformAdParams params) {
        // Each call returns a new, independent AdRequestBase. Anything not copied keeps its
        // default: timeout 0 (so the library's default timeouts), no container, no listener, and
        // not deferred.
        AdRequestBase request = new AdRequestBase();
        request.setAdType(requestType);
        request.setConfig(config);
        // Null unless setPreloadInfo was called, in which case the request's getPreloadInfo
        // reports that no ad is held for the slot.
        request.setPreloadInfo(preloadInfo);
        return request;
    }
}
