/*
 * Checks on the platform slot an in-player ad is bound to.
 */
package com.teltenix.ads.api.support;

import com.teltenix.platform.view.PlatformAdParams;

public class PlatformParamUtil {
    /**
     * A slot is unusable when there is none.
     */
    public static boolean isInvalid(PlatformAdParams params) {
        return params == null;
    }
}
