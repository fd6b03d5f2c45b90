/*
 * VAST model: VASTMediaFile, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One media file of an ad, filled through chained setters. Width and height are BigInteger, so any
 * size in the answer fits, and they stay null when never set.
 */
public class VASTMediaFile {
    private String delivery;
    private int duration;
    private java.math.BigInteger height;
    private String type;
    private String value;
    private Clicks videoClick;
    private java.math.BigInteger width;

    public VASTMediaFile setDelivery(String delivery) {
        this.delivery = delivery;
        return this;
    }

    /**
     * duration is an int, so it reads 0 when never set.
     */
    public VASTMediaFile setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public VASTMediaFile setHeight(java.math.BigInteger height) {
        this.height = height;
        return this;
    }

    public VASTMediaFile setType(String type) {
        this.type = type;
        return this;
    }

    public VASTMediaFile setValue(String value) {
        this.value = value;
        return this;
    }

    public VASTMediaFile setVideoClick(Clicks videoClick) {
        this.videoClick = videoClick;
        return this;
    }

    public VASTMediaFile setWidth(java.math.BigInteger width) {
        this.width = width;
        return this;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public Clicks getVideoClick() {
        return videoClick;
    }

    /**
     * The file's URL, as a player's source.
     */
    public String getSourceUrl() {
        // Returns the same field as getValue. It is null if setValue never ran.
        return value;
    }
}
