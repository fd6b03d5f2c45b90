/*
 * Callback that receives the applied scale factor together with the focus point the scale was
 * taken around.
 */
package com.cyvenor.groot.arch.photo.photoview;

public interface OnScaleChangedListener {

    /**
     * A callback to receive when the scale changes
     *
     * @param scaleFactor the real scale factor
     * @param focusX      focus x
     * @param focusY      focus y
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
