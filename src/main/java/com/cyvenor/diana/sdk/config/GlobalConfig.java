/*
 * Bound from the app-wide JSON config by AppConfig.loadGlobalConfig, with field names as the JSON
 * keys; @Keep stops shrinking from renaming them. AppConfig copies the window, tabBar,
 * navigationMenu and shareOptions sections into its own fields and reads pages and entryPagePath
 * to build urls.
 */
package com.cyvenor.diana.sdk.config;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GlobalConfig {
    private String entryPagePath;
    private List<String> pages;
    private TabBarConfig tabBar;
    private WindowConfig window;
    public NavigationMenu navigationMenu;
    public ShareOptions shareOptions;
    /**
     * AppConfig reads the window section's flag instead of this one.
     */
    private Boolean enableHalfPageVideoUpdateEvent;

    public Boolean getEnableHalfPageVideoUpdateEvent() {
        return enableHalfPageVideoUpdateEvent;
    }

    public void setEnableHalfPageVideoUpdateEvent(Boolean enableHalfPageVideoUpdateEvent) {
        this.enableHalfPageVideoUpdateEvent = enableHalfPageVideoUpdateEvent;
    }

    public String getEntryPagePath() {
        return entryPagePath;
    }

    public List<String> getPages() {
        return pages;
    }

    public TabBarConfig getTabBar() {
        return tabBar;
    }

    public WindowConfig getWindow() {
        return window;
    }

    public void setEntryPagePath(String entryPagePath) {
        this.entryPagePath = entryPagePath;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public void setTabBar(TabBarConfig tabBar) {
        this.tabBar = tabBar;
    }

    public void setWindow(WindowConfig window) {
        this.window = window;
    }
}
