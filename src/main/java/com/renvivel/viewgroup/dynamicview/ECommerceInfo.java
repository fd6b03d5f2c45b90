/*
 * VAST model: ECommerceInfo, with the members that VastParser fills while it reads an ad server answer.
 */
package com.renvivel.viewgroup.dynamicview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECommerceInfo {
    private String buttonTitle;
    /**
     * Prices are kept as text exactly as given, with no parsing or format check.
     */
    private String currentPrice;
    private String description;
    private String historyPrice;
    private String title;
    /**
     * Stays 0 until setType is called, while the string fields stay null.
     */
    private int type;

    /**
     * Each setter stores its value as given, null included, and returns this, so calls chain, e.g.
     * new ECommerceInfo().setTitle(t).setType(1).
     */
    public ECommerceInfo setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
        return this;
    }

    public ECommerceInfo setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
        return this;
    }

    public ECommerceInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public ECommerceInfo setHistoryPrice(String historyPrice) {
        this.historyPrice = historyPrice;
        return this;
    }

    public ECommerceInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public ECommerceInfo setType(int type) {
        this.type = type;
        return this;
    }
}
