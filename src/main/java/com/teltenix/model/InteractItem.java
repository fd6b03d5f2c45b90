/*
 * VAST model: InteractItem, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attributes of one interact element in an ad. The class declares only setters, and each one
 * stores its argument and returns this for chaining.
 */
public class InteractItem {
    /**
     * An int field reads 0 when its setter was never called.
     */
    private int adSlotId;
    private int assetHeight;
    private int assetWidth;
    /**
     * A String field stays null until its setter runs, so readers must allow for null URLs.
     */
    private String clickThrough;
    private String clickTrackUrl;
    private String closeUrl;
    private String creativeType;
    private int duration;
    private String errorUrl;
    private String external;
    private int height;
    private int id;
    /**
     * Raw JSON text is kept exactly as given and is not parsed or checked here.
     */
    private String interactJson;
    private int interactType;
    private String onlineAddr;
    private String resourceUrl;
    private String startUrl;
    private String subType;
    private int time;
    private String type;
    private int useAntle;
    private int width;

    /**
     * A later call overwrites the earlier value, so when an attribute is read twice the last one
     * wins.
     */
    public InteractItem setAdSlotId(int adSlotId) {
        this.adSlotId = adSlotId;
        return this;
    }

    /**
     * The asset size is stored apart from width and height, so the two pairs can differ.
     */
    public InteractItem setAssetHeight(int assetHeight) {
        this.assetHeight = assetHeight;
        return this;
    }

    public InteractItem setAssetWidth(int assetWidth) {
        this.assetWidth = assetWidth;
        return this;
    }

    public InteractItem setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
        return this;
    }

    public InteractItem setClickTrackUrl(String clickTrackUrl) {
        this.clickTrackUrl = clickTrackUrl;
        return this;
    }

    public InteractItem setCloseUrl(String closeUrl) {
        this.closeUrl = closeUrl;
        return this;
    }

    public InteractItem setCreativeType(String creativeType) {
        this.creativeType = creativeType;
        return this;
    }

    public InteractItem setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public InteractItem setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
        return this;
    }

    /**
     * Here external is text, while NativeCompanion stores an attribute of the same name as an int.
     */
    public InteractItem setExternal(String external) {
        this.external = external;
        return this;
    }

    public InteractItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public InteractItem setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * Any string is accepted, including null or empty text.
     */
    public InteractItem setInteractJson(String interactJson) {
        this.interactJson = interactJson;
        return this;
    }

    /**
     * The interact type is a plain int with no range check, so any parsed value, including the 0 a
     * parse failure gives, is stored.
     */
    public InteractItem setInteractType(int interactType) {
        this.interactType = interactType;
        return this;
    }

    public InteractItem setOnlineAddr(String onlineAddr) {
        this.onlineAddr = onlineAddr;
        return this;
    }

    public InteractItem setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
        return this;
    }

    public InteractItem setStartUrl(String startUrl) {
        this.startUrl = startUrl;
        return this;
    }

    public InteractItem setSubType(String subType) {
        this.subType = subType;
        return this;
    }

    /**
     * The time is stored as given. If it came through ParseUtil.parseTime, a text of "00:00:15"
     * arrives as 15.
     */
    public InteractItem setTime(int time) {
        this.time = time;
        return this;
    }

    public InteractItem setType(String type) {
        this.type = type;
        return this;
    }

    public InteractItem setUseAntle(int useAntle) {
        this.useAntle = useAntle;
        return this;
    }

    /**
     * This is the last setter. Width and height are independent ints, so nothing keeps them
     * positive or in proportion.
     */
    public InteractItem setWidth(int width) {
        this.width = width;
        return this;
    }
}
