/*
 * The ad server's /sdk/config answer: hosts, switches, bidding data and the ipdx settings.
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * Public fields with no logic. The int fields start at 0 and the references at null until they are
 * filled, so readers must allow for null lists and beans.
 */
public class SdkConfigData implements JsonBean, Serializable {
    public String host;
    public String schema;
    public String live_host;
    public String live_schema;
    public String cdn_dest;
    public List<String> lm_pkg_wl;
    public List<String> lm_pid_bl;
    public int ylh;
    public BootBiddingBean ylh_bd;
    public int toutiao;
    public BootBiddingBean toutiao_bd;
    public int lm_mid_bl;
    public int is_use_ad_cache;
    public int is_new_feature;
    public int retry_status;
    public int is_use_ipdx;
    public String ipdx_url;
    /**
     * A list of strings next to the single ipdx_url. It is null until filled, not empty.
     */
    public List<String> ipdx_err_url;
    public int ipdx_advance_time;
}
