/*
 * Reads a frame back from a SurfaceView (PixelCopy, Android 7+).
 */
package com.rallerel.media.player.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SurfaceViewUtil {
    public static boolean isSnapshotSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static Bitmap getSnapshot(SurfaceView view, int width, int height) {
        // Returns null below Android 7, where PixelCopy does not exist, and for a zero or negative
        // size that createBitmap would reject.
        if (!isSnapshotSupport() || width <= 0 || height <= 0) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Starts as ERROR_UNKNOWN, so a copy that never answers within the wait reads as a failure
        // and gives null.
        final int[] result = {PixelCopy.ERROR_UNKNOWN};
        final CountDownLatch latch = new CountDownLatch(1);
        // The copy callback runs on this separate thread, so it can count down the latch while the
        // caller blocks. If the caller is the main thread, a callback posted to the main looper
        // could not run until the wait ended.
        HandlerThread thread = new HandlerThread("snapshot");
        thread.start();
        try {
            PixelCopy.request(view, bitmap, copyResult -> {
                result[0] = copyResult;
                latch.countDown();
            }, new Handler(thread.getLooper()));
            // Waits at most one second and ignores the result of await. After a timeout, result
            // still holds ERROR_UNKNOWN.
            latch.await(1, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        } finally {
            // The thread is quit on every path, including when request throws.
            thread.quitSafely();
        }
        return result[0] == PixelCopy.SUCCESS ? bitmap : null;
    }
}
