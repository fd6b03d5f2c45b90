/*
 * Render of the pause ad: a PauseViewRender laid into the player's container, with the ad's picture
 * or video as its cover. The cover starts when the render is shown.
 */
package com.cyvenor.adv.render.pause;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvivel.mgutil.ViewUtil;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTMediaFile;
import com.cyvenor.adv.cover.AdPlayerControl;
import com.cyvenor.adv.render.base.BaseRender;

public class PauseAdRender extends BaseRender<VASTAd> {

    public PauseAdRender(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public void createRender() {
        // A fresh view render is made on every initView; the old view is taken out of the parent
        // first.
        render = new PauseViewRender();
        if (callback != null) {
            render.setCallback(callback);
        }
    }

    @Override
    public void initView(Context context) {
        // Without this removal, each repeated show would stack another view in the parent.
        if (render != null) {
            ViewUtil.removeView(parent, render.getMainView());
        }
        createRender();
        render.attach(context, ad);
        ViewUtil.addView(parent, render.getMainView());
        render.bind(ad);
    }

    @Override
    public void createCover(Context context) {
        if (coverFactory != null && render != null && render.getMainView() instanceof ViewGroup) {
            cover = coverFactory.create(context, (ViewGroup) render.getMainView(), ad);
        }
        if (cover != null) {
            // The cast holds for the covers AdLoader makes, since both implement AdPlayerControl.
            cover.setCallback(coverCallback);
            ((AdPlayerControl) cover).setDuration(ad.getDuration());
        }
    }

    @Override
    public boolean canShow(Context context) {
        initView(context);
        createCover(context);
        return cover != null;
    }

    @Override
    public void show() {
        // PauseAd hands over the whole list of pause ads: the first one is shown.
        Object held = ((BaseRender<?>) this).getAd();
        // An empty list leaves no ad, and show then returns without reporting an error.
        if (held instanceof java.util.List) {
            java.util.List<?> list = (java.util.List<?>) held;
            ad = list.isEmpty() ? null : (VASTAd) list.get(0);
        }
        if (context == null || ad == null) {
            return;
        }
        // Unlike a missing context or ad, a failed render or cover is reported to the listener as
        // -110.
        if (!canShow(context)) {
            if (coverListener != null) {
                coverListener.onError("", -110, "render failed");
            }
            return;
        }
        VASTMediaFile file = ad.getCurrentMediaFile();
        // A video file takes precedence over a picture; mediaFile or staticResource records which
        // one was used.
        if (file != null && !TextUtils.isEmpty(file.getValue())) {
            mediaFile = file;
            cover.setSource(file.getValue());
        } else if (ad.getCurrentStaticResource() != null) {
            staticResource = ad.getCurrentStaticResource();
            cover.setSource(staticResource.getUrl());
        }
        super.show();
    }

    @Override
    public void release() {
        if (cover != null) {
            // The cover is destroyed before the base release runs.
            cover.destroy();
        }
        super.release();
    }
}
