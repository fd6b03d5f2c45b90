/*
 * Carries the ad mark of a clicked ad to its landing page: the origin name is shown there only
 * when the ad asks for the landing-page ad mark.
 */
package com.teltenix.ads.api;

import com.teltenix.net.bean.BaseAdWidgetInfoImpBean;

public class AdLogHelper {

    public static void logClickInfo(BaseAdWidgetInfoImpBean info, boolean showLandAdLog, String adOrigin) {
        if (info != null) {
            info.adLogoAndOriginName = showLandAdLog ? adOrigin : null;
        }
    }
}
