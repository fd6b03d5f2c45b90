/*
 * Describes one ad candidate: identity, click URL, priority, kind, validity, cache flag, source
 * name and config. Getters and setters store values as given, except that getAdName never returns
 * null and getKind folds two kinds into one.
 */
package com.teltenix.net.bean;

import android.text.TextUtils;

import com.teltenix.config.AdConfig;

public class AdInfo {
    private long timestamp;
    private String adName;
    private String adId;
    private String clickUrl;
    private int priority;
    private int kind;
    private boolean valid;
    private boolean hasCache;
    private String sourceName;
    /**
     * Package-private, so classes in this package can read or set it without the accessors.
     */
    AdConfig adSource;
    private android.view.ViewGroup container;
    private com.teltenix.ads.api.AdPlayerAdapter adPlayerAdapter;
    private String pageUrl;

    public long getTimestamp() {
        return timestamp;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Both null and empty return "", so callers never get null. The first check alone already
     * covers null, since isEmpty treats null as empty.
     */
    public String getAdName() {
        if (adName == null) {
            return "";
        }

        if (TextUtils.isEmpty(adName)) {
            return "";
        }

        return adName;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * Kinds 5 and 6 are reported as 4 while the stored value stays as set, e.g. setKind(6) then
     * getKind() gives 4.
     */
    public int getKind() {
        if (this.kind == 5 || this.kind == 6) {
            return 4;
        }
        return this.kind;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getPriority() {
        return priority;
    }

    public boolean getHasCache() {
        return hasCache;
    }

    public AdConfig getAdSource() {
        return adSource;
    }

    public boolean isValid() {
        return valid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setAdId(String id) {
        this.adId = id;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    public void setAdSource(AdConfig adSource) {
        this.adSource = adSource;
    }

    public void setPriority(String priority) {
        this.priority = com.renvivel.mgutil.StringUtils.parseInt(priority);
    }

    /**
     * The player view the in-player ad is put into.
     */
    public android.view.ViewGroup getContainer() {
        return container;
    }

    public void setContainer(android.view.ViewGroup container) {
        this.container = container;
    }

    /**
     * The host player's listener of the ad's events.
     */
    public com.teltenix.ads.api.AdPlayerAdapter getAdPlayerAdapter() {
        return adPlayerAdapter;
    }

    public void setAdPlayerAdapter(com.teltenix.ads.api.AdPlayerAdapter adPlayerAdapter) {
        this.adPlayerAdapter = adPlayerAdapter;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
