/*
 * Callback base that decodes its result as a bitmap, but only when the channel is a bitmap
 * channel; any other channel gives null.
 */
package com.cyvenor.task.http;

import android.graphics.Bitmap;

public abstract class HttpBitmapCallBack extends HttpCallBack<Bitmap> {
    public HttpBitmapCallBack() {
    }

    @Override
    public Bitmap getResultBinaryData(HttpBinaryChannel channel) throws Exception {
        return channel instanceof HttpBitmapChannel ? ((HttpBitmapChannel)channel).decodeBitmap() : null;
    }
}
