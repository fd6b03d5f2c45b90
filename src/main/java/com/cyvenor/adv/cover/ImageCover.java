/*
 * Cover that shows an ad's picture for the ad's duration: it counts the seconds played like a
 * video's progress and then completes.
 */
package com.cyvenor.adv.cover;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;

public class ImageCover extends AdCover implements AdPlayerControl {
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int durationSeconds;
    /**
     * Whole seconds shown so far; it starts from setPlayOptions' startPosition, taken here as
     * seconds.
     */
    private int elapsed;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public ImageCover(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public View getContainer() {
        return imageView;
    }

    @Override
    public void setDisplayMode(int mode) {
    }

    @Override
    public void setDuration(int seconds) {
        durationSeconds = seconds;
    }

    @Override
    public void setPlayOptions(boolean loop, boolean muted, int startPosition) {
        // Loop and mute mean nothing for a picture; a negative start is clamped to 0.
        elapsed = Math.max(startPosition, 0);
    }

    @Override
    public void start() {
        // A paused cover only resumes, so the picture is not reloaded and the one-time start
        // callbacks are not sent again.
        if (state == STATE_PAUSED) {
            resume();
            return;
        }
        if (source != null) {
            ImageUtil.loadUri(imageView, Uri.parse(source), ImageOptions.DEFAULT, null);
        }
        state = STATE_PLAYING;
        // There is no preparing phase for a picture, so all the start callbacks go out at once, in
        // this order.
        if (callback != null) {
            callback.onCoverPrepared();
            callback.onCoverStart();
            callback.onCoverNotified();
            callback.onCoverReady();
            callback.onCoverStatus(true, true, false);
        }
        // Clearing first keeps a repeated start from running two tick chains side by side.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L);
    }

    private void onTick() {
        // A tick still queued after pause or destroy ends the chain here.
        if (state != STATE_PLAYING) {
            return;
        }
        elapsed++;
        if (callback != null) {
            // Example: with a duration of 5, the first tick reports (1000, 5000) and the fifth
            // reports (5000, 5000) and completes. A duration of 0 or less completes on the first
            // tick, after one second.
            callback.onCoverProgress(elapsed * 1000, durationSeconds * 1000);
        }
        if (elapsed >= durationSeconds) {
            state = STATE_COMPLETED;
            if (callback != null) {
                callback.onCoverStatus(false, true, true);
                callback.onCoverCompleted();
            }
        } else {
            handler.postDelayed(tick, 1000L);
        }
    }

    @Override
    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
            handler.removeCallbacks(tick);
            if (callback != null) {
                callback.onCoverPause();
            }
        }
    }

    @Override
    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
            // A full second is waited again, so time shown between the last tick and the pause is
            // not counted.
            handler.postDelayed(tick, 1000L);
            if (callback != null) {
                callback.onCoverNotified();
            }
        }
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(tick);
        state = STATE_IDLE;
        if (callback != null) {
            // The dismiss callback goes out on every destroy, whatever the state.
            callback.onCoverDismiss();
        }
    }
}
