/*
 * Single read-only debug switch, false until set; @Keep preserves its name.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

@Keep
public class DebugParams {
    private boolean enableDebug;

    public boolean isEnableDebug() {
        return enableDebug;
    }
}
