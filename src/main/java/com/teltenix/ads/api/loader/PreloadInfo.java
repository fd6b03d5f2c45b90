/*
 * An in-player ad the player already holds for a slot (a corner float ad preloaded with the
 * video's answer), so the loader shows it without a request.
 */
package com.teltenix.ads.api.loader;

import com.teltenix.model.VASTFloatAd;

public class PreloadInfo {
    private VASTFloatAd floatAd;

    public PreloadInfo(VASTFloatAd floatAd) {
        this.floatAd = floatAd;
    }

    public boolean isPreloaded() {
        return floatAd != null;
    }

    public VASTFloatAd getFloatAd() {
        return floatAd;
    }
}
