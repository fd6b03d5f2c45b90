/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.media;

import android.os.Handler;

import com.qiniu.droid.rtc.model.QNImage;

import org.qnwebrtc.GlRectDrawer;
import org.qnwebrtc.VideoFrame;

/**
 * Pushes an image in place of capture frames, on the capture thread. The texture and drawer
 * belong to the capture source, which releases them.
 */
public class ExternalFrameHandler {
    public interface FrameReceiver {
        void onExternalFrame(VideoFrame frame);

        void onPushImageError(String message);

        void releaseFrameHandler();
    }

    /** Size and time of the last camera frame, which pushed images follow. */
    public static class FrameInfo {
        public long timestampNs;
        public int width;
        public int height;
        public boolean sizeChanged;
    }

    public final FrameInfo frameInfo = new FrameInfo();

    public final Handler handler;
    public final GlRectDrawer drawer = new GlRectDrawer();
    public int textureId;
    public long frameIntervalNs;
    private QNImage image;
    private FrameReceiver receiver;

    public ExternalFrameHandler(Handler handler) {
        this.handler = handler;
    }

    public void setReceiver(FrameReceiver receiver) {
        this.receiver = receiver;
    }

    /** A null image stops pushing. */
    public void pushImage(QNImage image) {
        this.image = image;
        if (image != null && image.bitmap == null && receiver != null) {
            receiver.onPushImageError("image has no bitmap");
        }
    }

    public QNImage getImage() {
        return image;
    }
}
