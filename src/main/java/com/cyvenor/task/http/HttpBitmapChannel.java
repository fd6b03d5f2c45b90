/*
 * Binary channel that can decode its buffered bytes into a bitmap.
 */
package com.cyvenor.task.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

public class HttpBitmapChannel extends HttpBinaryChannel {
    @Nullable
    public Bitmap decodeBitmap() {
        if (this.buffer != null) {
            byte[] buff = this.buffer.toByteArray();
            // BitmapFactory returns null when the bytes are not a decodable image, so callers get
            // null in that case too.
            return BitmapFactory.decodeByteArray(buff, 0, buff.length);
        } else {
            return null;
        }
    }
}
