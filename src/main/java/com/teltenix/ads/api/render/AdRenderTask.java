/*
 * Renders one ad view's creative: with a resource URL the view is told it is ready to show,
 * without one the render fails as a VAST error.
 */
package com.teltenix.ads.api.render;

import android.text.TextUtils;

import com.renvivel.mgutil.MainThreadRunner;
import com.teltenix.ads.api.loader.BaseAdView;

public class AdRenderTask {
    private final BaseAdView view;
    private final String resourceUrl;

    public AdRenderTask(BaseAdView view, String resourceUrl) {
        this.view = view;
        this.resourceUrl = resourceUrl;
    }

    public void start() {
        MainThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(resourceUrl)) {
                    view.onVastError(null, null);
                } else {
                    view.notifyLoadSuccess();
                }
            }
        });
    }
}
