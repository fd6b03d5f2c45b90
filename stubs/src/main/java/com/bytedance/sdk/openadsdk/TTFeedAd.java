/*
 * Stand-in for Pangle's feed ad (com.bytedance.sdk.openadsdk.TTFeedAd).
 */
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
