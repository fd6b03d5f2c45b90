/*
 * A source to switch to seamlessly: its URL (or local proxy URL), switch key, mode, level and flow tag, plus the VV stage times of the switch.
 */
package com.rallerel.media.player.smooth;

/**
 * Every setter returns this, so a switch source can be built in one chained expression. url,
 * proxyUrl and readType are public fields assigned directly.
 */
public class SmoothMediaSource {
    public String url;
    public String proxyUrl;
    /** 0 plays url, 1 plays proxyUrl. */
    public int readType;
    private int key;
    private int switchMod;
    private int level;
    private String arg;
    private String tsFlowTag;
    private long vvTimeT1;
    private long vvTimeT4;
    private long vvTimeT6;
    private long vvTimeVVT;

    public int getKey() {
        return key;
    }

    /**
     * Int fields start at 0 and strings at null, so a source built without setKey prints key=0 in
     * toString.
     */
    public SmoothMediaSource setKey(int key) {
        this.key = key;
        return this;
    }

    public int getSwitchMod() {
        return switchMod;
    }

    public SmoothMediaSource setSwitchMod(int switchMod) {
        this.switchMod = switchMod;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public SmoothMediaSource setLevel(int level) {
        this.level = level;
        return this;
    }

    public String getArg() {
        return arg;
    }

    public SmoothMediaSource setArg(String arg) {
        this.arg = arg;
        return this;
    }

    public String getTsFlowTag() {
        return tsFlowTag;
    }

    public SmoothMediaSource setTsFlowTag(String tsFlowTag) {
        this.tsFlowTag = tsFlowTag;
        return this;
    }

    public long getVVTimeT1() {
        return vvTimeT1;
    }

    public long getVVTimeT4() {
        return vvTimeT4;
    }

    public long getVVTimeT6() {
        return vvTimeT6;
    }

    public long getVVTimeVVT() {
        return vvTimeVVT;
    }

    /**
     * All four stage times are stored together in one call and only read back through the getters.
     * Nothing in this class computes them.
     */
    public void setVVTimes(long t1, long t4, long t6, long vvt) {
        vvTimeT1 = t1;
        vvTimeT4 = t4;
        vvTimeT6 = t6;
        vvTimeVVT = vvt;
    }

    @Override
    public String toString() {
        // Only url, proxyUrl, readType and key appear. Level, switch mode, arg, flow tag and the
        // stage times are left out of log lines.
        return "SmoothMediaSource{url=" + url + ", proxyUrl=" + proxyUrl + ", readType=" + readType + ", key=" + key + "}";
    }
}
