/*
 * Callback invoked with the ImageView when a tap lands outside its photo.
 */
package com.cyvenor.groot.arch.photo.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive when the outside photo is tapped
     *
     * @param imageView ImageView tapped
     */
    void onOutsidePhotoTap(ImageView imageView);
}
