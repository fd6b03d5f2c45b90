/*
 * The video-view event: startup stage times and decoder/network state once playback starts. Fields are sent by name as strings.
 */
package com.rallerel.media.report.entity;

public class VVEntity {
    public String cdtp;
    public String cip;
    public CommonEntity common;
    public String dectp;
    public String dlpt;
    public String hddc;
    public String ltst;
    public String mp;
    public String netd;
    public String t1;
    public String t2;
    public String t3;
    public String t4;
    public String t5;
    public String t6;
    public String vsinfo;
    public String vvbt;
    public String vvs;
    public String vvt;
}
