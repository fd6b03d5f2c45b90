/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.core;

import android.content.Context;
import android.opengl.GLES20;

import com.qiniu.droid.beauty.BeautyProcessor;

import org.qnwebrtc.GlRectDrawer;
import org.qnwebrtc.GlTextureFrameBuffer;
import org.qnwebrtc.VideoFrame;

/**
 * The camera's GL pipeline: beauty (when the beauty library is there) and the watermark, drawn
 * into texture frame buffers sized to the frame.
 */
public class BeautyFrameProcessor {
    public final Context context;
    public BeautyProcessor beautyProcessor;
    public final GlRectDrawer drawer = new GlRectDrawer();
    public final WatermarkRenderer watermarkRenderer = new WatermarkRenderer();
    public final GlTextureFrameBuffer inputFrameBuffer = new GlTextureFrameBuffer(GLES20.GL_RGBA);
    public final GlTextureFrameBuffer processFrameBuffer = new GlTextureFrameBuffer(GLES20.GL_RGBA);
    public final GlTextureFrameBuffer outputFrameBuffer = new GlTextureFrameBuffer(GLES20.GL_RGBA);
    public int frameWidth;
    public int frameHeight;

    public BeautyFrameProcessor(Context context) {
        this.context = context;
    }

    /** Sizes the frame buffers to texture frames; YUV copies for the callback pass by. */
    public void onFrame(VideoFrame frame) {
        if (frame.isForCallback() || !(frame.getBuffer() instanceof VideoFrame.TextureBuffer)) {
            return;
        }
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        if (width != frameWidth || height != frameHeight) {
            frameWidth = width;
            frameHeight = height;
            inputFrameBuffer.setSize(width, height);
            processFrameBuffer.setSize(width, height);
            outputFrameBuffer.setSize(width, height);
        }
    }
}
