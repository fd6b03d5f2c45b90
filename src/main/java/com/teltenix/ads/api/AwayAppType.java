/*
 * Whether a tap on an ad leaves the app (an APK download or another app), which asks the user first.
 */
package com.teltenix.ads.api;

public enum AwayAppType {
    AWAY_APP_TYPE_NO,
    AWAY_APP_TYPE_YES
}
