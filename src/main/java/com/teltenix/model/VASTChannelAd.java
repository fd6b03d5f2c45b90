/*
 * VAST model: VASTChannelAd, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VASTChannelAd extends VASTAd {
    private int bgColor;
    private int close;
    private String id;

    public VASTChannelAd setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public VASTChannelAd setClose(int close) {
        this.close = close;
        return this;
    }

    public VASTChannelAd setId(String id) {
        this.id = id;
        return this;
    }

    private int displayWidth;
    private int displayHeight;
    private boolean supportChangeColor;

    /**
     * The ad has impression URLs of its own to fire when it shows.
     */
    public boolean hasFireImpressions() {
        List<String> impressions = getImpressions(null);
        return impressions != null && !impressions.isEmpty();
    }

    public void setDisplayWdith(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    /**
     * The size the host asked for wins over the creative's own.
     */
    @Override
    public int getDisplayWdith() {
        return displayWidth > 0 ? displayWidth : super.getDisplayWdith();
    }

    @Override
    public int getDisplayHeight() {
        return displayHeight > 0 ? displayHeight : super.getDisplayHeight();
    }

    public void setSupportChangeColor(boolean supportChangeColor) {
        this.supportChangeColor = supportChangeColor;
    }
}
