/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.renderer;

import com.qiniu.droid.rtc.QNVideoFrameListener;
import com.qiniu.droid.rtc.QNVideoFrameType;

import org.qnwebrtc.NV21Buffer;
import org.qnwebrtc.RendererCommon;
import org.qnwebrtc.VideoFrame;
import org.qnwebrtc.VideoSink;

public class VideoRenderers {
    /** Passes a remote track's frames to the view it plays in and to its frame listener. */
    public static class RemoteVideoRenderer implements VideoSink {
        private VideoSink sink;
        private QNVideoFrameListener frameListener;

        public synchronized void setSink(VideoSink sink) {
            this.sink = sink;
        }

        public synchronized void setFrameListener(QNVideoFrameListener listener) {
            frameListener = listener;
        }

        @Override
        public synchronized void onFrame(VideoFrame frame) {
            if (sink != null) {
                sink.onFrame(frame);
            }
            if (frameListener != null) {
                if (frame.getBuffer() instanceof VideoFrame.TextureBuffer) {
                    VideoFrame.TextureBuffer buffer = (VideoFrame.TextureBuffer) frame.getBuffer();
                    frameListener.onTextureFrameAvailable(buffer.getTextureId(), QNVideoFrameType.TEXTURE_RGB,
                            buffer.getWidth(), buffer.getHeight(), frame.getRotation(), frame.getTimestampNs(),
                            RendererCommon.convertMatrixFromAndroidGraphicsMatrix(buffer.getTransformMatrix()));
                } else if (frame.getBuffer() instanceof NV21Buffer) {
                    NV21Buffer buffer = (NV21Buffer) frame.getBuffer();
                    frameListener.onYUVFrameAvailable(buffer.getData(), QNVideoFrameType.YUV_NV21,
                            buffer.getWidth(), buffer.getHeight(), frame.getRotation(), frame.getTimestampNs());
                }
            }
        }

        public synchronized void release() {
            sink = null;
            frameListener = null;
        }
    }
}
