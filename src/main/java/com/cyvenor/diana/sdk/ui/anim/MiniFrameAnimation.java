/*
 * Holds the state of a looping ImageView frame animation: the frame resource ids, the delay, the
 * current index and the run flags that each posted tick reads, plus a callback fired when it
 * stops.
 */
package com.cyvenor.diana.sdk.ui.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public class MiniFrameAnimation {

    public static class FramesSequenceAnimation {
        public int[] frames;
        public Bitmap bitmap;
        public BitmapFactory.Options decodeOptions;
        public int delay;
        public int frameIndex;
        public boolean running;
        public boolean posted;
        public SoftReference<ImageView> viewRef;
        public Handler handler;
        public OnAnimationStoppedListener listener;


        /**
         * Increments first and wraps past the end, so with three frames successive calls return
         * the ids at index 1, 2, 0, 1; an empty array throws.
         */
        public final int nextFrame() {
            if (++frameIndex >= frames.length) {
                frameIndex = 0;
            }
            return frames[frameIndex];
        }
    }

    public interface OnAnimationStoppedListener {
        void onAnimationStopped();
    }
}
