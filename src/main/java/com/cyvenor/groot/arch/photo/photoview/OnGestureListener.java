/*
 * Callbacks through which CustomGestureDetector reports drag deltas, flings with negated velocity,
 * and valid scale factors.
 */
package com.cyvenor.groot.arch.photo.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
