/*
 * Window-level display settings bound from JSON, used both as the app-wide window section and,
 * through PageConfig, as per-page overrides. AppConfig asks the page object first and falls back
 * to the window object field by field, treating null or empty values as unset.
 */
package com.cyvenor.diana.sdk.config;

import androidx.annotation.Keep;

@Keep
public class WindowConfig {
    private String backgroundColor;
    /**
     * Boxed so an absent key stays null and falls back, while an explicit false still overrides
     * the window default.
     */
    private Boolean enablePullDownRefresh;
    private String navigationBarBackgroundColor;
    private String navigationBarTextStyle;
    private String navigationBarTitleText;
    private String navigationStyle;
    public String pageOrientation;
    /**
     * A primitive, so an absent key reads as false rather than falling back.
     */
    public boolean enableHalfPageVideoUpdateEvent;
    /**
     * Null unless the JSON sets it, so an unset value can be told apart from false.
     */
    public Boolean menuButton = null;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public Boolean getEnablePullDownRefresh() {
        return enablePullDownRefresh;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String getNavigationBarTextStyle() {
        return navigationBarTextStyle;
    }

    public String getNavigationBarTitleText() {
        return navigationBarTitleText;
    }

    public String getNavigationStyle() {
        return navigationStyle;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setEnablePullDownRefresh(Boolean enablePullDownRefresh) {
        this.enablePullDownRefresh = enablePullDownRefresh;
    }

    public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
    }

    public void setNavigationBarTextStyle(String navigationBarTextStyle) {
        this.navigationBarTextStyle = navigationBarTextStyle;
    }

    public void setNavigationBarTitleText(String navigationBarTitleText) {
        this.navigationBarTitleText = navigationBarTitleText;
    }

    public void setNavigationStyle(String navigationStyle) {
        this.navigationStyle = navigationStyle;
    }
}
