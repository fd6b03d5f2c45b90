/*
 * Menu flags and strings, copied by AppConfig.loadGlobalConfig into AppConfig.navigationMenu.
 */
package com.cyvenor.diana.sdk.config;

import androidx.annotation.Keep;

@Keep
public class NavigationMenu {
    public boolean shortcutButton;
    public boolean halfScreenSwitch;
    public boolean shareButton;
    public String helpDesk;
    public String gameCenter;
}
