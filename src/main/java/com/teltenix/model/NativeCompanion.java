/*
 * VAST model: NativeCompanion, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One native companion creative. It holds texts, images, click objects and integer flags, plus two
 * multi-valued URL maps keyed by strings. The getters expose some fields under display names:
 * description as content, buttonTitle as detail text, and mainImage and subImage as image and
 * icon.
 */
public class NativeCompanion {
    /**
     * Maps a key to the impression URLs added under it, in insertion order.
     */
    private Map<String, List<String>> impressionMap = new HashMap<>();
    /**
     * Maps an event name to its tracking URLs. It is filled the same way as the impressions but
     * kept apart from them.
     */
    private Map<String, List<String>> trackingEventMap = new HashMap<>();
    /**
     * A public field with no setter, so callers write it directly.
     */
    public String md5;
    private String action;
    private String buttonTitle;
    private String clickThrough;
    /**
     * Both clicks and visibleClick hold a Clicks object. They are set separately and either one
     * may stay null.
     */
    private Clicks clicks;
    private int close;
    private String companionType;
    private int confirm;
    private int creativeHeight;
    private String creativeType;
    private int creativeWidth;
    private String description;
    private int duration;
    private int external;
    private int hideButton;
    private String implantImage;
    private String mainImage;
    private int openWay;
    private String subImage;
    private String title;
    private Clicks visibleClick;
    private VoteInfo vote;
    private String zipUrl;

    /**
     * Creates the list on the first use of a key, then appends. Repeated URLs are not removed.
     */
    public void addImpression(String key, String value) {
        List<String> list = impressionMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            impressionMap.put(key, list);
        }
        list.add(value);
    }

    /**
     * Works like addImpression but writes to trackingEventMap. A key used in both maps stays two
     * separate lists.
     */
    public void addTrackingEvent(String key, String value) {
        List<String> list = trackingEventMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            trackingEventMap.put(key, list);
        }
        list.add(value);
    }

    public NativeCompanion setAction(String action) {
        this.action = action;
        return this;
    }

    public NativeCompanion setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
        return this;
    }

    public NativeCompanion setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
        return this;
    }

    public NativeCompanion setClicks(Clicks clicks) {
        this.clicks = clicks;
        return this;
    }

    /**
     * Here close, confirm, external, hideButton and openWay are plain ints. Only hideButton has a
     * reader here, and it tests for exactly 1.
     */
    public NativeCompanion setClose(int close) {
        this.close = close;
        return this;
    }

    public NativeCompanion setCompanionType(String companionType) {
        this.companionType = companionType;
        return this;
    }

    public NativeCompanion setConfirm(int confirm) {
        this.confirm = confirm;
        return this;
    }

    public NativeCompanion setCreativeHeight(int creativeHeight) {
        this.creativeHeight = creativeHeight;
        return this;
    }

    public NativeCompanion setCreativeType(String creativeType) {
        this.creativeType = creativeType;
        return this;
    }

    public NativeCompanion setCreativeWidth(int creativeWidth) {
        this.creativeWidth = creativeWidth;
        return this;
    }

    public NativeCompanion setDescription(String description) {
        this.description = description;
        return this;
    }

    public NativeCompanion setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NativeCompanion setExternal(int external) {
        this.external = external;
        return this;
    }

    /**
     * isDetailDisabled reads this value.
     */
    public NativeCompanion setHideButton(int hideButton) {
        this.hideButton = hideButton;
        return this;
    }

    public NativeCompanion setImplantImage(String implantImage) {
        this.implantImage = implantImage;
        return this;
    }

    public NativeCompanion setMainImage(String mainImage) {
        this.mainImage = mainImage;
        return this;
    }

    public NativeCompanion setOpenWay(int openWay) {
        this.openWay = openWay;
        return this;
    }

    public NativeCompanion setSubImage(String subImage) {
        this.subImage = subImage;
        return this;
    }

    public NativeCompanion setTitle(String title) {
        this.title = title;
        return this;
    }

    public NativeCompanion setVisibleClick(Clicks visibleClick) {
        this.visibleClick = visibleClick;
        return this;
    }

    public NativeCompanion setVote(VoteInfo vote) {
        this.vote = vote;
        return this;
    }

    public NativeCompanion setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
        return this;
    }

    /**
     * Returns the companion type text as stored; it is null if never set.
     */
    public String getCompanionType() {
        return companionType;
    }

    /**
     * Returns null, not an empty list, when nothing was added under the key, so callers must check
     * for null. The returned list is live.
     */
    public List<String> getImpressions(String sdk) {
        return impressionMap.get(sdk);
    }

    /**
     * Same contract as getImpressions: null for an event that was never added, otherwise the live
     * list.
     */
    public List<String> getTrackingEvents(String event) {
        return trackingEventMap.get(event);
    }

    public String getTitle() {
        return title;
    }

    /**
     * The content shown is the description field.
     */
    public String getContent() {
        return description;
    }

    /**
     * The detail text is the button title.
     */
    public String getDetailText() {
        return buttonTitle;
    }

    /**
     * Only the exact value 1 disables the button. A value of 0 or 2 gives false.
     */
    public boolean isDetailDisabled() {
        return hideButton == 1;
    }

    /**
     * The main image serves as the image URL.
     */
    public String getImageUrl() {
        return mainImage;
    }

    /**
     * The sub image serves as the icon URL.
     */
    public String getIconUrl() {
        return subImage;
    }
}
