/*
 * Makes the cover for an ad and puts it into the render's container: a VideoAdPlayer when the ad
 * has a media file (a boot item: an mp4 URL), else an ImageCover for its picture. release destroys
 * the cover made last.
 */
package com.cyvenor.adv.render.base;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvenor.adv.cover.AdCover;
import com.cyvenor.adv.cover.ImageCover;
import com.cyvenor.adv.cover.VideoAdPlayer;
import com.cyvenor.adv.cover.CoverCallback;
import com.renvivel.mgutil.ThreadPoolManager;
import com.renvivel.mgutil.VideoPreloader;
import com.renvivel.mgutil.ViewUtil;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.model.VASTMediaFile;

import java.util.List;
import com.teltenix.model.VASTAd;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.BootDataItem;

public class AdLoader {
    private AdCover cover;
    private boolean preloadEnabled;

    public AdCover create(Context context, ViewGroup container, Object ad) {
        if (context == null) {
            return null;
        }
        if (ad instanceof BootAdBean) {
            BootDataItem item = ((BootAdBean) ad).data;
            if (item == null || item.url == null) {
                return null;
            }
            cover = item.url.toLowerCase().contains(".mp4") ? new VideoAdPlayer(context) : new ImageCover(context);
        } else if (!(ad instanceof VASTAd)) {
            return null;
        } else if (((VASTAd) ad).getMediaFiles() != null && !((VASTAd) ad).getMediaFiles().isEmpty()) {
            cover = new VideoAdPlayer(context);
        } else if (((VASTAd) ad).getCurrentStaticResource() != null) {
            cover = new ImageCover(context);
        } else {
            return null;
        }
        if (container != null) {
            ViewUtil.removeView(container, cover.getContainer());
            // Under the render's own controls.
            container.addView(cover.getContainer(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return cover;
    }

    /**
     * The cover of a pre-roll: a video player for mode 0, a picture for the others. It reports to
     * the callback given.
     */
    public AdCover createCover(int mode, CoverCallback callback) {
        Context context = AdSdkContext.getContext();
        if (context == null) {
            return null;
        }
        cover = mode == 0 ? new VideoAdPlayer(context) : new ImageCover(context);
        cover.setCallback(callback);
        return cover;
    }

    /**
     * The render's view is up: nothing more to do for the covers made here.
     */
    public void onRenderReady() {
    }

    public void setPreloadEnabled(boolean enabled) {
        preloadEnabled = enabled;
    }

    /**
     * Fetches the video of each ad into the cache ahead of its turn, when preloading is on.
     */
    public void preload(final Context context, ViewGroup container, List<VASTAd> ads) {
        if (!preloadEnabled || context == null || ads == null) {
            return;
        }
        final String dir = context.getCacheDir().getAbsolutePath() + "/mgmi_video";
        for (VASTAd ad : ads) {
            final VASTMediaFile file = ad == null ? null : ad.getCurrentMediaFile();
            if (file != null && file.getValue() != null) {
                ThreadPoolManager.getInstance().execute(() -> VideoPreloader.preload(context, dir, file.getValue()));
            }
        }
    }

    public void release() {
        if (cover != null) {
            cover.destroy();
            cover = null;
        }
    }
}
