/*
 * Share title, description and url, copied as-is into AppConfig.shareOptions.
 */
package com.cyvenor.diana.sdk.config;

import androidx.annotation.Keep;

@Keep
public class ShareOptions {
    public String title;
    public String desc;
    public String url;
}
