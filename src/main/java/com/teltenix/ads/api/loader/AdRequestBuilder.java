/*
 * Collects one request's parameters for AdDataFactory: the slot config, extras, request mode,
 * track and invoke types, widget info and the loader's session id.
 */
package com.teltenix.ads.api.loader;

import com.teltenix.config.AdConfig;

import java.util.Map;

public class AdRequestBuilder {
    private AdConfig config;
    private Map<String, String> extra;
    private int requestMode;
    private int trackType;
    private int invokeType;
    private String widgetInfo;
    private String sessionId;

    public AdRequestBuilder setConfig(AdConfig config) {
        this.config = config;
        return this;
    }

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
}
