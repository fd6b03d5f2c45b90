/*
 * The fields every playback report carries (device, app, stream, player and network state); nested into each event. Fields are sent by name as strings.
 */
package com.rallerel.media.report.entity;

import com.rallerel.media.report.entity.annotation.ReportNested;
import java.util.Map;

/**
 * Every field is public and set directly; each String starts out null, and only service is given a
 * value when the entity is built.
 */
@ReportNested
public class CommonEntity {
    public String abt;
    public String addrty;
    public String afmt;
    public String appgn;
    public String aver;
    public String cdpf;
    public String chash;
    public String dnst;
    public String drmdi;
    public String drmt;
    public String dsc;
    public String emdid;
    public String encinfo;
    /**
     * Extra pairs held in a map rather than as named fields; it starts null, so code that reads it
     * must allow for that.
     */
    public Map<String, String> exCommonFields;
    public String fhash;
    public String flowt;
    public String fstime;
    public String has_ad;
    public String imp4d;
    public String iskid;
    public String logver;
    public String mf;
    public String mod;
    public String mpx;
    public String net;
    public String p2ps;
    public String p2pt;
    public String pbox;
    public String pcdnf;
    public String prottp;
    public String proxy;
    public String prst;
    public String psdkv;
    public String psuuid;
    public String ptp;
    public String rdtp;
    public String renvtp;
    public String reschg;
    public String retry;
    public String s2;
    public String s3;
    public String s4k;
    public String scid;
    public String sctp;
    /**
     * Created along with the entity, so a new CommonEntity always has a ServiceEntity to fill.
     * ServiceEntity is itself marked ReportNested, so its fields are flattened into this one's
     * parameters too.
     */
    public ServiceEntity service = new ServiceEntity();
    public String snum1;
    public String sptp;
    public String srpf;
    public String suuid;
    public String svds;
    public String sver;
    public String svtp;
    public String tappgn;
    public String time;
    public String tldls;
    public String url;
    public String vfmt;
    public String vid;
    public String vtp;
    public String wadls;
    public String waev;
}
