/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.renderer;

import com.qiniu.droid.rtc.QNVideoFrameListener;

import org.qnwebrtc.VideoFrame;
import org.qnwebrtc.VideoSink;

public class VideoRenderers {
    /** Passes a remote track's frames to the view it plays in. */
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
        }

        public synchronized void release() {
            sink = null;
            frameListener = null;
        }
    }
}
