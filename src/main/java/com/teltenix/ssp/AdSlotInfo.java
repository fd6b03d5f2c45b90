/*
 * Holds the request parameters for one ad slot as public fields, filled through the nested
 * Builder, whose setters chain by returning the builder. build() creates a fresh AdSlotInfo on
 * each call and copies what the builder holds into it.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;

/**
 * 文件描述：AdSlotInfo
 */
@Keep
public class AdSlotInfo {
    public String appId="";
    public ADSize adSize;
    public String posID="";
    public TParams TParams;
    /**
     * These defaults hold whenever a value is not assigned: a timeout of 5, one ad per request and
     * an ecpm of -1.
     */
    public int timeout=5;
    public int maxCount=1;
    public int ecpm =-1;

    @Keep
    public static class Builder {

        private String appId = "";
        private ADSize mADSize;
        private String posID="";
        private TParams mTParams;
        private int timeout=5;
        private int maxCount=1;
        private int ecpm = -1;
        /**
         * Starts with empty ids and a null size and null params, so an unset posID reaches build
         * as "".
         */
        public Builder() {

        }
        public Builder setADSize(ADSize adSize) {
            this.mADSize = adSize;
            return this;
        }
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPosID(String posID) {
            this.posID = posID;
            return this;
        }
        public Builder setTParams(TParams tParams) {
            this.mTParams = tParams;
            return this;
        }
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }
        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
        public Builder setEcpm(int ecpm) {
            this.ecpm = ecpm;
            return this;
        }

        /**
         * Each call returns a new object, so one builder can produce several slot infos that share
         * the same ids.
         */
        public AdSlotInfo build() {
            AdSlotInfo adSlotInfo = new AdSlotInfo();
            adSlotInfo.appId = appId;
            adSlotInfo.posID = posID;
            adSlotInfo.adSize = mADSize;
            adSlotInfo.TParams = mTParams;
            adSlotInfo.timeout = timeout;
            adSlotInfo.maxCount = maxCount;
            adSlotInfo.ecpm = ecpm;
            return adSlotInfo;
        }
    }

}
