/*
 * Image loading of the ad SDK over Glide: loadFileOnly downloads an image into Glide's disk cache
 * in the background and reports the cached file; loadUri shows an image in a view with the
 * options' placeholder.
 */
package com.renvivel.Imagework;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images with Glide in two ways. loadFileOnly fetches a URL into Glide's disk cache on a
 * shared background thread and hands the cached File to the callback. loadUri builds a request
 * from the options and shows a URI in an ImageView. Both report null input at once through
 * onFailed and do nothing more.
 */
public class ImageUtil {
    /**
     * One worker thread, so downloads run one at a time in the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void loadFileOnly(final Context context, final String url, final ImageLoadCallback callback) {
        if (context == null || url == null) {
            if (callback != null) callback.onFailed();
            return;
        }
        // The callback runs on the worker thread, not on the caller's thread, so a receiver that
        // touches views has to switch threads itself.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks only the worker until Glide finishes. The application context
                    // keeps the download from being tied to an activity's lifecycle. Any failure,
                    // interruption included, ends in onFailed.
                    File file = Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit().get();
                    if (callback != null) callback.onSuccess(file);
                } catch (Exception e) {
                    if (callback != null) callback.onFailed();
                }
            }
        });
    }

    public static void loadUri(ImageView view, Uri uri, ImageOptions options, ImageLoadCallback callback) {
        if (view == null || uri == null) {
            if (callback != null) callback.onFailed();
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(view.getContext()).load(uri);
        if (options != null) {
            if (options.getPlaceholderId() != null) {
                request = request.placeholder(options.getPlaceholderId());
            }
            // Circle crop wins when both flags are set; center crop applies only without it.
            if (options.isCircleCrop()) {
                request = request.circleCrop();
            } else if (options.isCenterCrop()) {
                request = request.centerCrop();
            }
        }
        if (callback != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    callback.onFailed();
                    // Returning false lets Glide go on and put the error drawable or the result
                    // into the view itself.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // A drawable shown in a view has no downloaded file, so success carries null.
                    callback.onSuccess((File) null);
                    return false;
                }
            });
        }
        request.into(view);
    }
}
