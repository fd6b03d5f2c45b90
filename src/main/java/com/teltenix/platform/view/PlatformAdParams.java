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

    private final int type;
    private final long time;
    private final int id;
    private final int req;
    private int clsReq;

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
}
