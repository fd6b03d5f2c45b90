/*
 * Top-level response for a boot ad request. It bundles error fields, the bidding result, SDK
 * config, the ad item in data and a report-tracking holder, and can be parsed from JSON and
 * Java-serialized.
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonBean;
import com.teltenix.bid.BidResult;

import java.io.Serializable;

public class BootAdBean extends MgmiBaseBean implements JsonBean, Serializable {
    /**
     * Fixed so serialized instances keep loading while the field layout stays compatible.
     */
    private static final long serialVersionUID = 5051054885087539681L;
    public String err_msg;
    public int err_code;
    public String trace;
    public String platform;
    public String success;
    public String uniqueId;
    public int roll_time;
    public BidResult bidResult;
    public boolean isWarmBoot;
    public SdkConfigData config;
    public BootDataItem data;
    public AdBean thirdPartSdkCostItem;
    public ReportCreativeTrackInfo reportCreativeTrackInfo;
}
