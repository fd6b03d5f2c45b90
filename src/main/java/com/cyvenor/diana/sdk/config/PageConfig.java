/*
 * Per-page window settings registered through AppConfig.putPageConfig, adding a scroll-disabling
 * flag.
 */
package com.cyvenor.diana.sdk.config;

import androidx.annotation.Keep;

@Keep
public class PageConfig extends WindowConfig {
    public boolean disableScroll;
}
