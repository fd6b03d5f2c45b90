/*
 * Render of the boot (splash) ad: a BootAdRender view laid into the container, with the boot
 * item's picture or video as its cover. attachView and detachView move the view into and out of
 * a container the host hands over.
 */
package com.cyvenor.adv.render.boot;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvivel.mgutil.ViewUtil;
import com.teltenix.net.bean.BootAdBean;
import com.cyvenor.adv.cover.AdPlayerControl;
import com.cyvenor.adv.render.base.BaseRender;

public class BootRender extends BaseRender<BootAdBean> {

    public BootRender(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public void createRender() {
        render = new BootAdRender();
        ((BootAdRender) render).setSkipView(skipView);
        ((BootAdRender) render).skipLayoutParams = skipLayoutParams;
        if (callback != null) {
            render.setCallback(callback);
        }
    }

    @Override
    public void initView(Context context) {
        if (render != null) {
            ViewUtil.removeView(parent, render.getMainView());
        }
        createRender();
        render.attach(context, ad);
        // The host's skip view, or the SDK's own top bar, goes into the skip area.
        ((BootAdRender) render).updateSkipLayout();
        ViewUtil.addView(parent, render.getMainView());
        render.bind(ad);
    }

    @Override
    public void createCover(Context context) {
        if (coverFactory != null && render != null && render.getMainView() instanceof ViewGroup) {
            cover = coverFactory.create(context, (ViewGroup) render.getMainView(), ad);
        }
        if (cover != null) {
            cover.setCallback(coverCallback);
            ((AdPlayerControl) cover).setDuration(ad.data.duration);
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
        if (context == null || ad == null || ad.data == null || TextUtils.isEmpty(ad.data.url)) {
            return;
        }
        if (!canShow(context)) {
            if (coverListener != null) {
                coverListener.onError("boot", -110, "render failed");
            }
            return;
        }
        setPosition(ad.data.duration);
        cover.setSource(ad.data.url);
        super.show();
    }

    public void attachView(View adContainer) {
        if (render != null && adContainer instanceof ViewGroup) {
            View view = render.getMainView();
            if (view != null && view.getParent() instanceof ViewGroup) {
                ViewUtil.removeView((ViewGroup) view.getParent(), view);
            }
            ViewUtil.addView((ViewGroup) adContainer, view);
        }
    }

    public void detachView(View adContainer) {
        if (render != null && adContainer instanceof ViewGroup) {
            ViewUtil.removeView((ViewGroup) adContainer, render.getMainView());
        }
    }

    private View skipView;
    private android.widget.RelativeLayout.LayoutParams skipLayoutParams;

    /**
     * The host's own skip view and where it goes; set before show.
     */
    public void setSkipView(View skipView, android.widget.RelativeLayout.LayoutParams params) {
        this.skipView = skipView;
        this.skipLayoutParams = params;
    }
}
