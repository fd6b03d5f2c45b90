/*
 * Shows a channel ad by building a banner view in the parent, loading a cover into it, and
 * starting the cover after a short delay. The path is show, then canShow, then initView and
 * renderAd (build, attach and bind the banner), then createCover (load and configure the cover),
 * then pick a source, then post BaseRender.show after 300 ms. showOrDefer sends only its first
 * call down this path; later calls go to resume, which resumes the cover and restarts the banner
 * highlight.
 */
package com.cyvenor.adv.render.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvivel.mgutil.ThreadUtil;
import com.renvivel.mgutil.ViewUtil;
import com.teltenix.model.VASTChannelAd;
import com.teltenix.model.VASTMediaFile;
import com.cyvenor.adv.cover.AdPlayerControl;
import com.cyvenor.adv.cover.ImageCover;
import com.cyvenor.adv.cover.SkippableAdPlayer;
import com.cyvenor.adv.cover.VideoAdPlayer;
import com.cyvenor.adv.render.base.BaseRender;
import com.cyvenor.adv.render.banner.BannerAdRender;

import java.util.List;

public class ChannelAdRender extends BaseRender<VASTChannelAd> {


    /**
     * True until the first showOrDefer call; every later call resumes instead of showing again.
     */
    boolean firstShow=true;
    public ChannelAdRender(Context context, ViewGroup container) {
        super(context, container);
    }



    /**
     * Creates a new BannerAdRender on each call and attaches it, which builds its view and sets
     * click listeners. The main view is then removed and re-added so it sits in parent exactly
     * once.
     */
    private void renderAd(Context context) {
        if (null == ad || null == context) {
            return;
        }
        createRender();
        if (null == render) {
            return;
        }
        render.attach(context, ad);
        ViewUtil.removeView(parent, render.getMainView());
        ViewUtil.addView(parent, render.getMainView());
        if (render instanceof BannerAdRender) {
            ((BannerAdRender) render).bindStaticResource(ad);
        }
    }

    @Override
    public void createRender() {
        render = new BannerAdRender();
        if (null != callback) {
            render.setCallback(callback);
        }
    }

    @Override
    public void notifyReady() {
        super.notifyReady();
        if (null != render) {
            render.setCloseButtonVisible(true);
        }
    }

    @Override
    public void onDestroy() {
        if (null != cover) {
            pause();
        }
    }

    @Override
    public void onStart() {
        if (null != render) {
            render.setCloseButtonVisible(true);
        }
    }

    /**
     * When set, the first showOrDefer skips this class's show, so no banner, cover or source is
     * set up. BaseRender.show then only starts whatever cover already exists.
     */
    boolean pending;
    public void showOrDefer() {
        if (!firstShow) {
            resume();
        } else {
            firstShow=false;
            if (pending) {
                super.show();
            } else {
                show();
            }
        }
    }

    /**
     * An ImageCover gives false and a VideoAdPlayer or SkippableAdPlayer gives true. A null cover
     * or any other type gives false.
     */
    public boolean isVideoCover() {
        if (cover instanceof ImageCover) {
            return false;
        }
        if (cover instanceof VideoAdPlayer) {
            return true;
        }
        if (cover instanceof SkippableAdPlayer) {
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        // The cast holds because createRender only ever makes a BannerAdRender.
        if (null != render) {
            ((BannerAdRender) render).scheduleHighlight();
        }
        if (null != coverListener) {
            coverListener.onAdNotified();
        }
    }

    @Override
    public void initView(Context context) {
        // The previous banner is removed before renderAd replaces it, and the ad data is then
        // bound into the new one.
        if (null != render) {
            ViewUtil.removeView(parent, render.getMainView());
        }
        renderAd(context);
        if (null != render) {
            render.bind(ad);
        }
    }

    @Override
    public boolean canShow(Context context) {
        // This check has side effects: it builds the banner and loads the cover, and it passes
        // only if a cover came back.
        initView(context);
        createCover(context);
        if (null == cover) {
            return false;
        }
        return true;
    }

    @Override
    public void createCover(Context context) {
        if (null == ad) {
            return;
        }
        if (null != coverFactory) {
            // The cover is loaded into the banner's container, so render must already be set;
            // canShow arranges this by calling initView first.
            this.cover = coverFactory.create(context, this.render.getContainer(), ad);
        }
        if (null != cover) {
            // Sets the cover up as an AdPlayerControl: play mode 1, the ad's duration, and an
            // initial state that is not playing, not prepared and at position 0.
            cover.setCallback(coverCallback);
            ((AdPlayerControl) cover).setDisplayMode(1);
            ((AdPlayerControl) cover).setDuration(ad.getDuration());
            ((AdPlayerControl) cover).setPlayOptions(false, false, 0);
        }
    }

    @Override
    public void show() {
        if (null == context || null == ad) {
            return;
        }
        try {
            if (!canShow(context)) {
                if (null != coverListener) {
                    // Failing to build a cover is reported to the cover listener with code -110
                    // and no ad id.
                    coverListener.onError("", -110, "渲染失败");
                }
                return;
            }
            List<VASTMediaFile> slst = ad.getMediaFiles();
            boolean hasMediaFile = false;
            // The first non-null media file becomes the cover source and is kept in mediaFile. A
            // null list throws here and the exception is reported by the catch below.
            for (VASTMediaFile temp : slst) {
                if (null != temp) {
                    mediaFile = temp;
                    cover.setSource(temp.getValue());
                    hasMediaFile = true;
                    break;
                }
            }
            // without a media file, fall back to the static resource
            if(!hasMediaFile && ad.getCurrentStaticResource() != null && !TextUtils.isEmpty(ad.getCurrentStaticResource().getUrl())) {
                cover.setSource(ad.getCurrentStaticResource().getUrl());
            }
            // BaseRender.show marks the render shown and starts the cover 300 ms later, posted
            // through ThreadUtil. Any exception in this method is reported to the cover listener.
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChannelAdRender.super.show();
                }
            }, 300);
        } catch (Throwable e){
            if (null != coverListener) {
                coverListener.onError("", -110, "渲染失败");
            }

        }
    }
}
