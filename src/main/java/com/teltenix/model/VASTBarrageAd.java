/*
 * VAST model: VASTBarrageAd, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VASTBarrageAd extends VASTAd {
    private int bgColor;
    private String interact;

    public VASTBarrageAd setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public VASTBarrageAd setInteract(String interact) {
        this.interact = interact;
        return this;
    }
}
