/*
 * Single-method callback that receives a RectF when the matrix changes.
 */
package com.cyvenor.groot.arch.photo.photoview;

import android.graphics.RectF;

/**
 * Callback when the Matrix has changed
 *
 */
public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
