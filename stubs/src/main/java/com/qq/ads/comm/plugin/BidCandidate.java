/*
 * Stand-in for a GDT plugin type: one candidate of a bidding round, with its ids, type, status and
 * prices and the data its response brought.
 */
package com.qq.ads.comm.plugin;

/**
 * Holds one bid candidate's ids and prices: price and topAdPrice start at -1, winPrice comes from
 * the constructor, and prepare sets status to 1 and price back to -1.
 */
public class BidCandidate {
    private String placementId;
    private String appId;
    private String mediationId;
    private int type;
    private int status;
    private int price = -1;
    private int winPrice = -1;
    private int topAdPrice = -1;
    private int priceDiff;
    private boolean useWinPrice;
    private String passThroughData;
    private String passThroughInfo;
    private String adData;
    private String adInfo;

    public BidCandidate(String placementId, String appId, String mediationId, int type, int winPrice, boolean useWinPrice) {
        this.placementId = placementId;
        this.appId = appId;
        this.mediationId = mediationId;
        this.type = type;
        this.winPrice = winPrice;
        this.useWinPrice = useWinPrice;
    }

    /** Clears what an earlier round left. */
    public void prepare() {
        status = 1;
        price = -1;
    }

    public String getPlacementId() { return placementId; }
    public String getAppId() { return appId; }
    public String getMediationId() { return mediationId; }
    public int getType() { return type; }
    public void setStatus(int status) { this.status = status; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getWinPrice() { return winPrice; }
    public boolean useWinPrice() { return useWinPrice; }
    public void setTopAdPrice(int topAdPrice) { this.topAdPrice = topAdPrice; }
    public void setPriceDiff(int priceDiff) { this.priceDiff = priceDiff; }
    public void setPassThroughData(String data) { this.passThroughData = data; }
    public void setPassThroughInfo(String info) { this.passThroughInfo = info; }
    public void setAdData(String adData) { this.adData = adData; }
    public void setAdInfo(String adInfo) { this.adInfo = adInfo; }
}
