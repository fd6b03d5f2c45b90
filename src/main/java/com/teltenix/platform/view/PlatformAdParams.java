/*
 * One platform ad slot of an ad server answer (type, start time, id, request flag) and its
 * timing and placement parameters, as VastParser fills them.
 */
package com.teltenix.platform.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformAdParams {
    public String aiPlan;
    public String extra;
    private int count;
    private int daoTime;
    private int fixed;
    private String gid;
    private boolean immediate;
    private int impTp;
    private String lmid;
    private int local;
    private long nt;
    private int preTime;
    private long reqTime;
    private int showType;

    public final int type;
    private final long time;
    private final int id;
    private final int req;
    private int clsReq;
    /**
     * Seconds of a rolling corner ad already shown; CornerAd adds one display duration per cycle.
     */
    public long elapsed;
    private boolean rollEnabled;
    private boolean finished;
    private boolean closable;
    private boolean hostControlled;
    private boolean noAd;

    public PlatformAdParams(int type, long time, int id, int req) {
        this.type = type;
        this.time = time;
        this.id = id;
        this.req = req;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public int getId() {
        return id;
    }

    public int getReq() {
        return req;
    }

    public PlatformAdParams setClsReq(int clsReq) {
        this.clsReq = clsReq;
        return this;
    }

    public PlatformAdParams setCount(int count) {
        this.count = count;
        return this;
    }

    public PlatformAdParams setDaoTime(int daoTime) {
        this.daoTime = daoTime;
        return this;
    }

    public PlatformAdParams setFixed(int fixed) {
        this.fixed = fixed;
        return this;
    }

    public PlatformAdParams setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public PlatformAdParams setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    public PlatformAdParams setImpTp(int impTp) {
        this.impTp = impTp;
        return this;
    }

    public PlatformAdParams setLmid(String lmid) {
        this.lmid = lmid;
        return this;
    }

    public PlatformAdParams setLocal(int local) {
        this.local = local;
        return this;
    }

    public PlatformAdParams setNt(long nt) {
        this.nt = nt;
        return this;
    }

    public PlatformAdParams setPreTime(int preTime) {
        this.preTime = preTime;
        return this;
    }

    public PlatformAdParams setReqTime(long reqTime) {
        this.reqTime = reqTime;
        return this;
    }

    public PlatformAdParams setShowType(int showType) {
        this.showType = showType;
        return this;
    }

    /**
     * Start of the slot's ad window: the slot time (type 9 slots read it as a long).
     */
    public long getLongDuration() {
        return time;
    }

    public float getDurationSeconds() {
        return time;
    }

    /**
     * Content second at which the slot's ad is triggered.
     */
    public float getTriggeringTime() {
        return time;
    }

    public boolean isRollEnabled() {
        return rollEnabled;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isClosable() {
        return closable;
    }

    /**
     * True when the host player decides when the slot's ad shows.
     */
    public boolean isHostControlled() {
        return hostControlled;
    }

    public void notifyNoAd() {
        noAd = true;
    }
}
