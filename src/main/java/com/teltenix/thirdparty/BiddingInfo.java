/*
 * Pairs an owner id with its parameter tag and BootBiddingBean; BiddingResult matches owner ids
 * against the keys of PlatformConfig's bidding-info map.
 */
package com.teltenix.thirdparty;

import com.renvivel.netlib.json.JsonBean;
import com.teltenix.net.bean.BootBiddingBean;

import java.io.Serializable;

public class BiddingInfo implements JsonBean, Serializable {
    /**
     * Token types and owner ids are separate number spaces, so 1 means REWARD_TOKEN_TYPE or
     * TTBootBidding depending on context.
     */
    public static final int BOOT_TOKEN_TYPE = 0;
    public static final int NT_REWARD_TOKEN_TYPE = 2;
    public static final int OPPOBootBidding = 3;//oppo出价
    public static final int REWARD_TOKEN_TYPE = 1;
    public static final int TTBootBidding = 1;//开机头条出价
    public static final int XinWuBootBidding = 4;//信屋出价
    public static final int YLHBootBidding = 2;//开机优量汇出价

    public BootBiddingBean bootBiddingBean;
    public int owner;
    public String tag;

    public BiddingInfo(int owner, String tag, BootBiddingBean bootBiddingBean) {
        this.owner = owner;
        this.tag = tag;
        this.bootBiddingBean = bootBiddingBean;
    }
}
