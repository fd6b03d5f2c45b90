/*
 * VAST model: AdResponse, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.teltenix.platform.view.PlatformAdParams;

/**
 * Holds one parsed ad server answer: the VAST ads in answer order, a second ad list fed by
 * addAdVast, the platform ad parameters, and settings for the whole answer such as skip timing and
 * the pair id. It is filled through chained setters and read through getters, which filter or add
 * up adList. An answer counts as a platform answer once a single platform ad has been added.
 */
public class AdResponse {
    private com.teltenix.config.AdConfig adSource;
    /**
     * Filled by addAd. Every getter that filters or totals ads reads this list, not adVastList.
     */
    private List<VASTAd> adList = new ArrayList<>();
    private List<VASTAd> adVastList = new ArrayList<>();
    private List<PlatformAdParams> platformAdList = new ArrayList<>();
    private boolean aiImplant;
    private int creativeNetTimeout;
    private boolean hasFront;
    private int midRollPreTime;
    private String pairId;
    private int pauseRollTime;
    private int skip;
    private int skipAfter;
    private boolean stPre;
    private int stPreTime;
    private String version;
    private int vipNoAd;

    public void addAd(VASTAd item) {
        adList.add(item);
    }

    public void addAdVast(VASTAd item) {
        adVastList.add(item);
    }

    public void addPlatformAd(PlatformAdParams item) {
        platformAdList.add(item);
    }

    public AdResponse setAiImplant(boolean aiImplant) {
        this.aiImplant = aiImplant;
        return this;
    }

    public AdResponse setCreativeNetTimeout(int creativeNetTimeout) {
        this.creativeNetTimeout = creativeNetTimeout;
        return this;
    }

    public AdResponse setHasFront(boolean hasFront) {
        this.hasFront = hasFront;
        return this;
    }

    public AdResponse setMidRollPreTime(int midRollPreTime) {
        this.midRollPreTime = midRollPreTime;
        return this;
    }

    public AdResponse setPairId(String pairId) {
        this.pairId = pairId;
        return this;
    }

    public AdResponse setPauseRollTime(int pauseRollTime) {
        this.pauseRollTime = pauseRollTime;
        return this;
    }

    public AdResponse setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public AdResponse setSkipAfter(int skipAfter) {
        this.skipAfter = skipAfter;
        return this;
    }

    public AdResponse setStPre(boolean stPre) {
        this.stPre = stPre;
        return this;
    }

    public AdResponse setStPreTime(int stPreTime) {
        this.stPreTime = stPreTime;
        return this;
    }

    public AdResponse setVersion(String version) {
        this.version = version;
        return this;
    }

    public AdResponse setVipNoAd(int vipNoAd) {
        this.vipNoAd = vipNoAd;
        return this;
    }

    /**
     * True once any platform ad has been added, whatever adList holds.
     */
    public boolean isPlatform() {
        return !platformAdList.isEmpty();
    }

    public List<VASTAd> getAdList() {
        return adList;
    }

    public List<PlatformAdParams> getPlatformAdList() {
        return platformAdList;
    }

    public com.teltenix.config.AdConfig getAdSource() {
        return adSource;
    }

    public AdResponse setAdSource(com.teltenix.config.AdConfig adSource) {
        this.adSource = adSource;
        return this;
    }

    /**
     * The channel (banner/feed) ads of the answer, in answer order.
     */
    public List<VASTChannelAd> getChannelAds() {
        // A new list on each call, so changing it leaves adList as it was. For ads [front, channel
        // A, float, channel B] it returns [A, B].
        List<VASTChannelAd> channelAds = new ArrayList<>();
        for (VASTAd ad : adList) {
            if (ad instanceof VASTChannelAd) {
                channelAds.add((VASTChannelAd) ad);
            }
        }
        return channelAds;
    }

    /**
     * The float (corner) ads of the answer, in answer order.
     */
    public List<VASTFloatAd> getFloatAds() {
        // Same filtering as getChannelAds: for [channel, float X, front, float Y] it returns [X,
        // Y].
        List<VASTFloatAd> floatAds = new ArrayList<>();
        for (VASTAd ad : adList) {
            if (ad instanceof VASTFloatAd) {
                floatAds.add((VASTFloatAd) ad);
            }
        }
        return floatAds;
    }

    private com.teltenix.config.AdConfig config;

    public void setConfig(com.teltenix.config.AdConfig config) {
        this.config = config;
    }

    /**
     * Seconds of the whole pre-roll sequence: the durations of its front ads added up.
     */
    public int getVolume() {
        // Only ads whose type is exactly "front" count. A null entry or a null type adds nothing.
        // Front ads of 15 and 30 seconds, with a channel ad between them, give 45. An answer with
        // no front ads gives 0.
        int total = 0;
        for (VASTAd ad : adList) {
            if (ad != null && "front".equals(ad.getmAdtype())) {
                total += ad.getDuration();
            }
        }
        return total;
    }

    /**
     * Seconds into the sequence after which it may be skipped.
     */
    public int getMuteLevel() {
        // The value from setSkipAfter as it stands, with no conversion; 0 when the answer never
        // set it.
        return skipAfter;
    }
}
