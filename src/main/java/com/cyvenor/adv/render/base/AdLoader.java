/*
 * Makes the cover for an ad and puts it into the render's container: a VideoAdPlayer when the ad
 * has a media file, else an ImageCover for its static resource. release destroys the cover made
 * last.
 */
package com.cyvenor.adv.render.base;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvenor.adv.cover.AdCover;
import com.cyvenor.adv.cover.ImageCover;
import com.cyvenor.adv.cover.VideoAdPlayer;
import com.renvivel.mgutil.ViewUtil;
import com.teltenix.model.VASTAd;

public class AdLoader {
    private AdCover cover;

    public AdCover create(Context context, ViewGroup container, Object ad) {
        if (context == null || !(ad instanceof VASTAd)) {
            return null;
        }
        VASTAd vastAd = (VASTAd) ad;
        if (vastAd.getMediaFiles() != null && !vastAd.getMediaFiles().isEmpty()) {
            cover = new VideoAdPlayer(context);
        } else if (vastAd.getCurrentStaticResource() != null) {
            cover = new ImageCover(context);
        } else {
            return null;
        }
        if (container != null) {
            ViewUtil.removeView(container, cover.getContainer());
            // Under the render's own controls.
            container.addView(cover.getContainer(), 0, new ViewGroup.LayoutParams(-1, -1));
        }
        return cover;
    }

    public void release() {
        if (cover != null) {
            cover.destroy();
            cover = null;
        }
    }
}
