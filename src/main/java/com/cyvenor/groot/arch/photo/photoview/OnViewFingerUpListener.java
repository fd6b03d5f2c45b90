/*
 * No-argument callback fired when the user lifts a finger from the view.
 */
package com.cyvenor.groot.arch.photo.photoview;

public interface OnViewFingerUpListener {

    /**
     * A callback to receive when the user's finger is lifted
     */
    void onViewFingerUp();
}
