/*
 * Runs one tick of a frame animation on the animation's handler. It reposts itself while the
 * animation runs and the view is still reachable, draws the next frame only when the view is
 * shown, and on stop clears posted and notifies the listener.
 */
package com.cyvenor.diana.sdk.ui.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

// 帧动画的逐帧刷新任务，停止时通知监听
class FrameRunnable implements Runnable {
    public MiniFrameAnimation.FramesSequenceAnimation animation;

    @Override
    public void run() {
        // With no view reference nothing happens and no tick is queued, so the loop ends without
        // clearing posted or calling the listener.
        if (animation.viewRef != null) {
            ImageView view = animation.viewRef.get();
            if (!animation.running || view == null) {
                animation.posted = false;
                if (animation.listener != null) {
                    animation.listener.onAnimationStopped();
                }
                return;
            }
            // Reposting before drawing keeps the cadence even when decoding below is slow or
            // fails; posted tells callers that a tick is queued.
            animation.posted = true;
            animation.handler.postDelayed(this, animation.delay);
            if (view.isShown()) {
                int nextFrame = animation.nextFrame();
                // A null bitmap selects plain resource loading; after one failed decode the bitmap
                // is recycled and nulled, so every later tick stays on that path.
                if (animation.bitmap == null) {
                    view.setImageResource(nextFrame);
                } else {
                    Bitmap decodedBitmap = null;
                    try {
                        decodedBitmap = BitmapFactory.decodeResource(view.getResources(), nextFrame, animation.decodeOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (decodedBitmap != null) {
                        view.setImageBitmap(decodedBitmap);
                    } else {
                        view.setImageResource(nextFrame);
                        animation.bitmap.recycle();
                        animation.bitmap = null;
                    }
                }
            }
        }
    }
}
