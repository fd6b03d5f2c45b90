/*
 * Stand-in for Pangle's load type (com.bytedance.sdk.openadsdk.TTAdLoadType).
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
