/*
 * Bidding entry with ad IDs, an ad type and lm_pid values, parsed from JSON.
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonBean;

import java.io.Serializable;
import java.util.List;

public class BootBidding implements JsonBean,Serializable {
    public String aid;
    public List<String> lm_pid;
    public String mg_aid;
    public String ad_type;
}
