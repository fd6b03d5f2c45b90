/*
 * One ad of a VAST answer as VastParser fills it: bidding flag, token, markup, auction price,
 * error tracking URLs and the original click target.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.List;

public class VASTAd {
    private int isBidding;
    private String token;
    private String adm;
    private String auctionPrice;
    private final List<String> errors = new ArrayList<>();
    private String orginTargetURI;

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
}
