/*
 * Controls the boot ad: it attaches and detaches the host container through a BootAdRender and
 * reports end and completion to the stats reporter and event listener.
 */
package com.cyvenor.adv.format;

import android.view.View;

import com.teltenix.net.bean.BootAdBean;
import com.cyvenor.adv.base.AdController;
import com.cyvenor.adv.render.boot.BootRender;

public class BootAd extends AdController<BootAdBean> {

    public BootAd(String name) {
        super(name);
    }

    public BootAd() {
        this("boot");
    }

    public void attachView(View adContainer) {
        // Ignored unless the render is a BootAdRender, so a call made before a render is set does
        // nothing.
        if (adRender instanceof BootRender) {
            ((BootRender) adRender).attachView(adContainer);
        }
    }

    @Override
    public void onAdEnded() {
        // The render's ad is reported first so the dismiss event refers to it; the dismiss is
        // still sent when no render exists.
        if (statsReporter != null) {
            if (adRender != null) {
                statsReporter.setAd(adRender.getAd());
            }
            statsReporter.notifyAdDismiss();
        }
        if (this.eventListener != null) {
            this.eventListener.onStart();
        }

    }

    @Override
    public void onAdCompleted() {
        super.onAdCompleted();
        if (eventListener != null) {
            eventListener.onEnd();
        }
    }

    public void detachView(View adContainer) {
        if (adRender instanceof BootRender) {
            ((BootRender) adRender).detachView(adContainer);
        }
    }

    public void setSkipView(View skipView, android.widget.RelativeLayout.LayoutParams params) {
        if (adRender instanceof BootRender) {
            ((BootRender) adRender).setSkipView(skipView, params);
        }
    }
}
