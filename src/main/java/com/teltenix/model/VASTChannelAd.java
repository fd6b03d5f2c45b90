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
}
