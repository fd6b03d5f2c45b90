/*
 * Pairs a page path with its PageConfig when a view becomes ready. toString embeds the result of
 * the config's own toString, or "null" when no config is set.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

import com.cyvenor.diana.sdk.config.PageConfig;

@Keep
public class OnViewReadyPageParams {
    private String path;
    private PageConfig config;

    public PageConfig getConfig() {
        return config;
    }

    public String getPath() {
        return path;
    }

    public void setConfig(PageConfig config) {
        this.config = config;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "OnViewReadyPageParams{" +
                "path='" + path + '\'' +
                ", config=" + config +
                '}';
    }
}
