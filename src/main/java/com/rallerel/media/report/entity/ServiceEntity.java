/*
 * The business fields of a play (video, channel, playlist, payment, ad) that the host app sets in ReportParams; nested into the common fields. Fields are sent by name as strings.
 */
package com.rallerel.media.report.entity;

import com.rallerel.media.report.entity.annotation.ReportNested;
import java.util.Map;

@ReportNested
public class ServiceEntity {
    public String idx;
    public String td;
    public String acp;
    public String ap;
    public String bdid;
    public String bsid;
    public String cdnip;
    public String cf;
    public String cid;
    public String cpn;
    public String ct;
    public String datano;
    public String def;
    public String et;
    public Map<String, String> exServiceFields;
    public String fpa;
    public String fpid;
    public String fpn;
    public String isad;
    public String istry;
    public String pay;
    public String plid;
    public String pt;
    public String refmdid;
    public String submit;
    public String switcher;
    public String url;
    public String vid;
    public String vts;
}
