/*
 * Image loading service whose overloads either load straight into an ImageView, optionally with an
 * int placeholder, or report through ImageLoaderCallback with a Bitmap on success or onFail
 * without one.
 */
package com.cyvenor.diana.remote.open;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Keep;

public interface IDianaImageLoaderService extends IDianaOpenService {

    void loadImage(ImageView imageView, String imageUrl);

    void loadImage(ImageView container, String imageUrl, int placeHolder);


    @Keep
    interface ImageLoaderCallback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    void loadImage(String url, ImageLoaderCallback callback);

    void loadImage(ImageView imageView, String url, ImageLoaderCallback callback);
}
