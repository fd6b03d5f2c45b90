/*
 * Stand-in for Pangle's ad manager (com.bytedance.sdk.openadsdk.TTAdManager): the bidding token is
 * a plain placeholder naming the slot.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getBiddingToken(AdSlot slot, boolean serverBidding, int mode) {
        return slot == null ? "" : "tt-standin-token:" + slot.getCodeId();
    }
}
