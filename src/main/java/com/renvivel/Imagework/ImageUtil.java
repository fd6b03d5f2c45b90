/*
 * Image loading of the ad SDK over Glide: loadFileOnly downloads an image into Glide's disk cache
 * in the background and reports the cached file.
 */
package com.renvivel.Imagework;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.concurrent.Executors;

public class ImageUtil {
    public static void loadFileOnly(final Context context, final String url, final ImageLoadCallback callback) {
        if (context == null || url == null) {
            if (callback != null) callback.onFailed();
            return;
        }
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit().get();
                    if (callback != null) callback.onSuccess(file);
                } catch (Exception e) {
                    if (callback != null) callback.onFailed();
                }
            }
        });
    }
}
