/*
 * Stand-in for a GDT plugin type: the answer to one bid: the ad, its price and status (3 = took
 * part) and the data handed on to the candidate.
 */
package com.qq.ads.comm.plugin;

public class BidResponse<T> {
    private final T ad;
    private final int price;
    private final int status;
    public String passThroughData;
    public String passThroughInfo;
    public String adData;
    public String adInfo;

    public BidResponse(T ad, int price, int status) {
        this.ad = ad;
        this.price = price;
        this.status = status;
    }

    public T getAd() { return ad; }
    public int getPrice() { return price; }
    public int getStatus() { return status; }
    public String getPassThroughData() { return passThroughData; }
    public String getPassThroughInfo() { return passThroughInfo; }
    public String getAdData() { return adData; }
    public String getAdInfo() { return adInfo; }
}
