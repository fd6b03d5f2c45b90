/*
 * Records which kind of source (vod, live, feed...) the video ads are requested for, so the
 * landing-page tracking is reported against it.
 */
package com.teltenix.thirdparty.report;

import com.teltenix.ads.api.AdTrackingManager;

public class ThirdPartyReporter {

    public static void report(String sourceType) {
        if (sourceType != null) {
            AdTrackingManager.getInstance().setSourceType(sourceType);
        }
    }
}
