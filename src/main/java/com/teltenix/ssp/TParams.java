/*
 * Targeting of an ad request: the video, channel and collection it plays beside, where it is shown
 * from, and the user's VIP / paid / preview state.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;

@Keep
public class TParams {
    /**
     * String fields start as "", so a getter whose setter was never called returns an empty string
     * rather than null; passing null to a setter does store null.
     */
    private String vid = "";
    private String nid = "";
    private String chid = "";
    private String hid = "";
    private String from = "";
    private String position = "";
    /**
     * The three int flags are 0 until set, and setters store whatever int they are given with no
     * range check.
     */
    private int isVip;
    private int ispay;
    private int ispreview;

    public String getVid() { return vid; }
    /**
     * Each setter returns this, so the targeting can be built in one chain, e.g. new
     * TParams().setVid(v).setChid(c).setISVip(1).
     */
    public TParams setVid(String vid) { this.vid = vid; return this; }
    public String getNid() { return nid; }
    public TParams setNid(String nid) { this.nid = nid; return this; }
    public String getChid() { return chid; }
    public TParams setChid(String chid) { this.chid = chid; return this; }
    public String getHid() { return hid; }
    public TParams setHid(String hid) { this.hid = hid; return this; }
    public String getFrom() { return from; }
    public TParams setFrom(String from) { this.from = from; return this; }
    public String getPosition() { return position; }
    public TParams setPosition(String position) { this.position = position; return this; }
    public int getISVip() { return isVip; }
    public TParams setISVip(int isVip) { this.isVip = isVip; return this; }
    public int getIspay() { return ispay; }
    public TParams setIspay(int ispay) { this.ispay = ispay; return this; }
    public int getIspreview() { return ispreview; }
    public TParams setIspreview(int ispreview) { this.ispreview = ispreview; return this; }
    /**
     * These fields keep their initial values ("" or 0) and are read only through the getters
     * below.
     */
    private String adParams = "";
    private int channellive;
    private String activityId = "";
    private String camera_id = "";

    public String getAdParams() { return adParams; }
    public int getChannellive() { return channellive; }
    public String getActivityId() { return activityId; }
    public String getCamera_id() { return camera_id; }
}
