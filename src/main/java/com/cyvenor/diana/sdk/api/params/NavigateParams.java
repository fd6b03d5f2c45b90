package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

/**
 * navigateTo / redirectTo / reLaunch / switchTab 的 url, navigateBack 的 delta.
 */
@Keep
public class NavigateParams {
    public String url;
    public int delta;
}
