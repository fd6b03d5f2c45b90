/*
 * Record of one bidding outcome with chained setters: the win and second eCPM, the bid type, the
 * winner, and a result code from the BID_ constants.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BidInfo implements Serializable {

    /**
     * The price fields default to 0 and the strings to null until they are set.
     */
    private int secondECPM;
    private String bidType;
    private String bidWinner;
    public static final int BID_SUCCESS = 0;
    public static final int BID_FAIL_FILTER = 1;
    public static final int BID_FAIL_TIMEOUT = 2;
    public static final int BID_FAIL_ERROR = 3;

    /**
     * -1 marks a result that was never set, distinct from every BID_ code from 0 to 3.
     */
    private int result=-1;

    public int getSecondECPM() {
        return secondECPM;
    }

    public BidInfo setSecondECPM(int secondECPM) {
        this.secondECPM = secondECPM;
        return this;
    }

    public int getWinECPM() {
        return eCPM;
    }

    /**
     * Writes the same field that getWinECPM reads, and returns this for chaining.
     */
    public BidInfo setWinECMP(int eCMP) {
        this.eCPM = eCMP;
        return this;
    }

    private int eCPM;
    public String getBidType() {
        return bidType;
    }

    public BidInfo setBidType(String bidType) {
        this.bidType = bidType;
        return this;
    }


    public String getBidWinner() {
        return bidWinner;
    }

    public BidInfo setBidWinner(String bidWinner) {
        this.bidWinner = bidWinner;
        return this;
    }

    public int getResult() {
        return result;
    }

    public BidInfo setResult(int result) {
        this.result = result;
        return this;
    }
}
