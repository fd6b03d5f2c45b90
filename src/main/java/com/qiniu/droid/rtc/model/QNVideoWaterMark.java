/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.model;

import android.graphics.Bitmap;

/**
 * An image drawn over the local video: where (x and y as fractions of the frame), how big (pixels,
 * optionally scaled by relativeSize) and how opaque (alpha 0..255).
 */
public class QNVideoWaterMark {
    private final Bitmap bitmap;
    private float x;
    private float y;
    private float relativeSize;
    private int alpha = 255;

    public QNVideoWaterMark(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setRelativeSize(float relativeSize) {
        this.relativeSize = relativeSize;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public float getRelativeSize() {
        return relativeSize;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean isValidate() {
        return bitmap != null && !bitmap.isRecycled() && alpha > 0;
    }

    /** The image to draw on a frame of this size; it is drawn at its own size. */
    public Bitmap getWatermarkBitmap(int frameWidth, int frameHeight) {
        return isValidate() ? bitmap : null;
    }
}
