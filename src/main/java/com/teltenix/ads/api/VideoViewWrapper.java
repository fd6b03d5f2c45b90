/*
 * Gives ad code access to a player view without keeping the view alive, because the view is held
 * only through a WeakReference. Every method first checks that the reference is still set; once
 * the view is collected, setters do nothing and getters return 0 or false.
 */
package com.teltenix.ads.api;

import com.rallerel.media.widget.IVideoView;

import java.lang.ref.WeakReference;

public class VideoViewWrapper {
    public WeakReference<IVideoView> viewRef;
    public VideoViewWrapper(IVideoView video) {
        viewRef = new WeakReference<>(video);
    }

    /**
     * The long is cast to int, which keeps only its low 32 bits; for example, 4294967301 becomes
     * 5.
     */
    public void setFrameClockMs(long clockMs) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setVideoFrameClockNotifyMs((int)clockMs);
        }
    }

    /**
     * Reads the size of the view's render surface rather than the video's own size.
     */
    public int getRenderWidth() {
        if (viewRef != null && viewRef.get() != null) {
           return viewRef.get().getRenderView().getWidth();
        }
        return 0;
    }

    public int getRenderHeight() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get().getRenderView().getHeight();
        }
        return 0;
    }

    public void setFrameListener(IVideoView.OnFrameListener listener) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setOnFrameListener(listener);
        }
    }

    public boolean isRendered() {
        if (viewRef != null && viewRef.get() != null) {
           return viewRef.get().isRendered();
        }
        return false;
    }

    public void setAVPlayListener(IVideoView.OnAVPlayListener listener) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setOnAVPlayListener(listener);
        }
    }
}
