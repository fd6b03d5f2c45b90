/*
 * Full-screen tracking of an ad: the VAST event of the player's current full-screen mode and its
 * report.
 */
package com.teltenix.report;

import com.teltenix.net.NetManager;

import java.util.List;

public class TrackingEventUtils {

    /**
     * The VAST tracking event the player sends on going full screen.
     */
    public static String getFullScreenMode() {
        return "playerExpand";
    }

    /**
     * Sends the URLs; mk marks ads measured by a third party, whose URLs go out the same way.
     */
    public static void reportFullScreen(List<String> urls, boolean mk) {
        NetManager.getInstance().getReporter().reportUrls(urls);
    }
}
