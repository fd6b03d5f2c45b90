/*
 * Stand-in for Pangle's ad manager (com.bytedance.sdk.openadsdk.TTAdManager): the bidding token is
 * a plain placeholder naming the slot; its ad natives load from no ad network.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public TTAdNative createAdNative(android.content.Context context) {
        return new TTAdNative();
    }

    public String getBiddingToken(AdSlot slot, boolean serverBidding, int mode) {
        return slot == null ? "" : "tt-standin-token:" + slot.getCodeId();
    }
}
