/*
 * Shows pause-screen ads by handing the whole list to the render after binding its callbacks (the
 * reporter is pointed at the first, the one the render shows); it returns false when no render is
 * attached.
 */
package com.cyvenor.adv.format;

import com.teltenix.model.VASTAd;
import com.cyvenor.adv.base.AdController;

import java.util.List;

public class PauseAd extends AdController<VASTAd> {
    public PauseAd(String name) {
        super(name);
    }
    public PauseAd() {
        this("pause");
    }


    public boolean showPauseAds(List<VASTAd> ads) {
        if (adRender != null) {
            if (statsReporter != null && !ads.isEmpty()) {
                statsReporter.setAd(ads.get(0));
            }
            bindRenderCallbacks();
            return adRender.setAd(ads);
        }
        return false;
    }

}
