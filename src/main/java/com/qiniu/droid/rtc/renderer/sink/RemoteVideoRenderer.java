/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.renderer.sink;

import com.qiniu.droid.rtc.QNVideoFrameListener;

import org.qnwebrtc.VideoFrame;
import org.qnwebrtc.VideoSink;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each captured frame to every added sink; the frame listener is kept for the source. */
public class RemoteVideoRenderer implements VideoSink {
    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private volatile QNVideoFrameListener frameListener;

    public void addSink(VideoSink sink) {
        if (sink != null && !sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    public void setFrameListener(QNVideoFrameListener listener) {
        frameListener = listener;
    }

    public QNVideoFrameListener getFrameListener() {
        return frameListener;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }
}
