/*
 * VAST model: VASTStaticResource, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A static creative of an ad, filled through chained setters. The int and float sizes read 0 and
 * the strings read null until they are set.
 */
public class VASTStaticResource {
    private int adStrict;
    private float adWratio;
    private String cid;
    private int height;
    private String md5;
    private String style;
    private String type;
    private String url;
    private Clicks videoClick;
    /**
     * With height, a plain int, so a resource with no size set reads 0 by 0 rather than null.
     */
    private int width;

    public VASTStaticResource setAdStrict(int adStrict) {
        this.adStrict = adStrict;
        return this;
    }

    public VASTStaticResource setAdWratio(float adWratio) {
        this.adWratio = adWratio;
        return this;
    }

    public VASTStaticResource setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public VASTStaticResource setHeight(int height) {
        this.height = height;
        return this;
    }

    public VASTStaticResource setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public VASTStaticResource setStyle(String style) {
        this.style = style;
        return this;
    }

    public VASTStaticResource setType(String type) {
        this.type = type;
        return this;
    }

    public VASTStaticResource setUrl(String url) {
        this.url = url;
        return this;
    }

    public VASTStaticResource setVideoClick(Clicks videoClick) {
        this.videoClick = videoClick;
        return this;
    }

    public VASTStaticResource setWidth(int width) {
        this.width = width;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getStyle() {
        return style;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Clicks getVideoClick() {
        return videoClick;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Returns 0.0f when setAdWratio never ran.
     */
    public float getAdWratio() {
        return adWratio;
    }

    /**
     * An H5 creative packed as a zip.
     */
    public boolean isZipResource() {
        // True when type equals "zip" in any case, or the url ends in ".zip" in any case. For
        // example, type "ZIP" with a null url gives true; type "image" with a url ending in ".ZIP"
        // gives true; a null type and a null url give false, because equalsIgnoreCase(null) is
        // false and url is checked for null before toLowerCase.
        return "zip".equalsIgnoreCase(type) || (url != null && url.toLowerCase().endsWith(".zip"));
    }
}
