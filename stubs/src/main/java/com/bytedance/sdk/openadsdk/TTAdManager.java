/*
 * Stand-in for Pangle's ad manager (com.bytedance.sdk.openadsdk.TTAdManager): no bidding token.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getBiddingToken(AdSlot slot, boolean serverBidding, int mode) {
        return "";
    }
}
