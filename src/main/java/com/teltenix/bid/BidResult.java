/*
 * The outcome of a bidding round that the app hands to a loader through setBidResult: the result
 * code, the bid type, the winner and the winning and second eCPM, set through chainable setters.
 */
package com.teltenix.bid;

import java.io.Serializable;

public class BidResult implements Serializable {
    private int result;
    private String bidType;
    private String bidWinner;
    private String winECPM;
    private String secondECPM;

    public BidResult setResult(int result) {
        this.result = result;
        return this;
    }

    public BidResult setBidType(String bidType) {
        this.bidType = bidType;
        return this;
    }

    public BidResult setBidWinner(String bidWinner) {
        this.bidWinner = bidWinner;
        return this;
    }

    public BidResult setWinECPM(String winECPM) {
        this.winECPM = winECPM;
        return this;
    }

    public BidResult setSecondECPM(String secondECPM) {
        this.secondECPM = secondECPM;
        return this;
    }
}
