/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.model;

import android.graphics.Bitmap;

/** An image pushed in place of camera frames. */
public class QNImage {
    public final Bitmap bitmap;

    public QNImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
