/*
 * One ad of a VAST answer as VastParser fills it: bidding flag, token, markup, auction price,
 * error tracking URLs and the original click target.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VASTAd {
    private int isBidding;
    private String token;
    private String adm;
    private String auctionPrice;
    private final List<String> errors = new ArrayList<>();
    private String orginTargetURI;
    // Tracking URLs by sdk (null = the ad server's own) and then by event name.
    private final Map<String, Map<String, List<String>>> trackingEvents = new HashMap<>();

    public int getIsBidding() {
        return isBidding;
    }

    public void setIsBidding(int isBidding) {
        this.isBidding = isBidding;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAdm() {
        return adm;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public String getAuctionPrice() {
        return auctionPrice;
    }

    public void setAuctionPrice(String auctionPrice) {
        this.auctionPrice = auctionPrice;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void addError(String error) {
        errors.add(error);
    }

    public String getOrginTargetURI() {
        return orginTargetURI;
    }

    public void setOrginTargetURI(String orginTargetURI) {
        this.orginTargetURI = orginTargetURI;
    }

    public void addTrackingEvent(String sdk, String event, String url) {
        Map<String, List<String>> bySdk = trackingEvents.get(sdk);
        if (bySdk == null) {
            bySdk = new HashMap<>();
            trackingEvents.put(sdk, bySdk);
        }
        List<String> urls = bySdk.get(event);
        if (urls == null) {
            urls = new ArrayList<>();
            bySdk.put(event, urls);
        }
        urls.add(url);
    }

    public List<String> getTrackingEventList(String sdk, String event) {
        Map<String, List<String>> bySdk = trackingEvents.get(sdk);
        return bySdk == null ? null : bySdk.get(event);
    }
}
