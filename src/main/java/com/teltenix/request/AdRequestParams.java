/*
 * The config of an in-player (pre-roll) ad request: where it comes from and which position it is
 * for, plus the video, user and live-room details the host passes in TParams.
 */
package com.teltenix.request;

import com.teltenix.config.AdConfig;

public class AdRequestParams extends AdConfig {
    private final String sourceFrom;
    private final String pid;
    private String vid;
    private String nid;
    private int vip;
    private int pay;
    private int preview;
    private String hid;
    private String chid;
    private String from;
    private String adParams;
    private int channelLive;
    private String activityId;
    private String cameraId;

    public AdRequestParams(String sourceFrom, String pid) {
        this.sourceFrom = sourceFrom;
        this.pid = pid;
        setSubType(sourceFrom);
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setAdParams(String adParams) {
        this.adParams = adParams;
    }

    /**
     * A live room's ads are requested as live (live type 1).
     */
    public void setChannelLive(int channelLive) {
        this.channelLive = channelLive;
        setLiveType(channelLive);
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
