/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.qnwebrtc.EglBase;
import org.qnwebrtc.VideoFrame;
import org.qnwebrtc.VideoSink;

/**
 * A SurfaceView that remote video is played into. Frames are drawn with GL on a device; this build has
 * no GL renderer, so it keeps the size of the last frame only.
 */
public class QNSurfaceView extends SurfaceView implements QNRenderView, VideoSink {
    private EglBase.Context eglContext;
    private int frameWidth;
    private int frameHeight;

    public QNSurfaceView(Context context) {
        super(context);
    }

    public QNSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, Object rendererEvents) {
        eglContext = sharedContext;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        frameWidth = frame.getBuffer().getWidth();
        frameHeight = frame.getBuffer().getHeight();
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }
}
