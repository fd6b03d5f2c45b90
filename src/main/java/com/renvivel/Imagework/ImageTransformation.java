/*
 * A transformation that ImageOptions carries for the loaded bitmap.
 */
package com.renvivel.Imagework;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public interface ImageTransformation extends Transformation<Bitmap> {
}
