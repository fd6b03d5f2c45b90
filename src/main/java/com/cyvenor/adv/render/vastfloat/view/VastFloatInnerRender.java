/*
 * View of the corner (float) ad: a frame holding the creative's container and a close button in
 * its top corner. update rebinds the current ad; relayout lays the frame out again after its size
 * changed.
 */
package com.cyvenor.adv.render.vastfloat.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvivel.mgutil.DensityUtils;
import com.teltenix.R;
import com.cyvenor.adv.render.base.VastAdViewRender;

public class VastFloatInnerRender extends VastAdViewRender {

    @Override
    public void createView(Context context) {
        FrameLayout frame = new FrameLayout(context);
        FrameLayout area = new FrameLayout(context);
        frame.addView(area, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.ads_icon_close);
        int size = DensityUtils.dpToPx(context, 20f);
        frame.addView(closeButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        mainView = frame;
        container = area;
        clickView = area;
    }

    public void update() {
        if (ad != null) {
            bind(ad);
        }
    }

    public void relayout() {
        if (mainView != null) {
            mainView.requestLayout();
        }
    }
}
