package com.cyvenor.groot.arch.photo.photoview;

import android.view.View;

/**
 * A callback to be invoked when the ImageView is tapped with a single
 * tap.
 *
 */
public interface OnViewTapListener {

    /**
     * A callback to receive when the view is tapped (with a single tap)
     *
     * @param view  - View the user tapped.
     * @param x     - where the user tapped from the of the View.
     * @param y     - where the user tapped from the top of the View.
     */
    void onViewTap(View view, float x, float y);
}
