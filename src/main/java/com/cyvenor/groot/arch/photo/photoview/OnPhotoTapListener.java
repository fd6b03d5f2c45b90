/*
 * Single-tap callback carrying the tapped ImageView and the tap's x and y coordinates, as computed
 * by whoever invokes it.
 */
package com.cyvenor.groot.arch.photo.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /**
     * A callback to receive when the photo is tapped (with a single tap)
     *
     * @param view  - View the user tapped.
     * @param x     - where the user tapped from the of the View.
     * @param y     - where the user tapped from the top of the View.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
