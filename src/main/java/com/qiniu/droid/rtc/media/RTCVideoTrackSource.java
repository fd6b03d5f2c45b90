/*
 * Base video track source that owns a capturer's lifecycle and sends captured frames to local
 * sinks and a native source. startCapture creates the capturer through the subclass, along with a
 * SurfaceTextureHelper on a thread named CaptureThread and an ExternalFrameHandler on that
 * thread's handler, then starts capture. stopCapture and dispose undo these steps. Frames arrive
 * through the CapturerObserver callbacks, and onFrameCaptured passes each one to the sinks and,
 * when nativeSource is set, adapts it for native code. The capturing flag stops start and stop
 * from repeating.
 */
package com.qiniu.droid.rtc.media;

import android.opengl.GLES20;

import com.qiniu.droid.rtc.QNVideoFrameListener;
import com.qiniu.droid.rtc.core.RemoteAudioMixer;
import com.qiniu.droid.rtc.model.QNImage;
import com.qiniu.droid.rtc.utils.RtcLogger;

import org.qnwebrtc.CalledByNative;
import org.qnwebrtc.CapturerObserver;
import org.qnwebrtc.SurfaceTextureHelper;
import org.qnwebrtc.ThreadUtils;
import org.qnwebrtc.VideoCapturer;
import org.qnwebrtc.VideoFrame;
import org.qnwebrtc.VideoProcessor;
import org.qnwebrtc.VideoSink;

public abstract class RTCVideoTrackSource implements CapturerObserver {
    public final com.qiniu.droid.rtc.renderer.sink.RemoteVideoRenderer sinks;
    protected ExternalFrameHandler frameHandler;
    protected QNVideoFrameListener frameListener;
    private boolean capturing;
    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceHelper;
    /**
     * Handle of the native track source. A value of 0 means frames go only to the local sinks.
     */
    public long nativeSource;

    /**
     * Builds the Java parameter object for native code from the crop, scale, timestamp and
     * horizontal-flip values.
     */
    @CalledByNative
    public static VideoProcessor.FrameAdaptationParameters createFrameAdaptationParameters(
            int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight,
            long timestampNs, boolean isReversedHorizontally) {
        return new VideoProcessor.FrameAdaptationParameters(cropX, cropY, cropWidth, cropHeight,
                scaleWidth, scaleHeight, timestampNs, isReversedHorizontally);
    }

    public RTCVideoTrackSource() {
        sinks = new com.qiniu.droid.rtc.renderer.sink.RemoteVideoRenderer();
        capturing = false;
    }

    /**
     * Runs on the surface helper's thread. It pushes a null image, deletes the handler's texture
     * if its id is positive and releases the drawer. The id is zeroed so the texture is not
     * deleted twice.
     */
    private void releaseExternalFrameHandler() {
        if (frameHandler != null) {
            frameHandler.pushImage((QNImage) null);
            int textureId = frameHandler.textureId;
            if (textureId > 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                frameHandler.textureId = 0;
            }
            frameHandler.drawer.release();
            RtcLogger.info("release");
        }
    }

    public abstract VideoCapturer createVideoCapturer();

    /**
     * Does nothing unless a start succeeded. If the capturer's stopCapture throws, the exception
     * is printed and capturing stays true, so a later call tries again.
     */
    public final void stopCapture() {
        RtcLogger.debug("stopCapture");
        if (!capturing) {
            RtcLogger.debug("video capturer hasn't started.");
            return;
        }

        if (videoCapturer == null) {
            RtcLogger.warn("video capturer null.");
            return;
        }

        try {
            videoCapturer.stopCapture();
            capturing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is cleared and capture stopped before any GL resources are released. The frame
     * handler release runs on the helper's thread and is waited for before the helper itself is
     * disposed. videoCapturer is cleared, so the next start asks the subclass again.
     */
    public void dispose() {
        setFrameListener(null);
        stopCapture();
        if (surfaceHelper != null) {
            ThreadUtils.invokeAtFrontUninterruptibly(surfaceHelper.getHandler(), this::releaseExternalFrameHandler);
        }
        if (surfaceHelper != null) {
            surfaceHelper.dispose();
            surfaceHelper = null;
        }
        videoCapturer = null;
    }

    @Override
    public void onCapturerStarted(boolean success) {
    }

    @Override
    public void onCapturerStopped() {
    }

    @Override
    public void onCapturerStoppedInCapturerThread() {
    }

    /**
     * Every frame goes to the local sinks. With a native source, native code computes adaptation
     * parameters from the buffer size, rotation and timestamp. The adapted frame, if any, is
     * passed on and then released here; the incoming frame is not released.
     */
    @Override
    public void onFrameCaptured(VideoFrame frame) {
        sinks.onFrame(frame);

        if (nativeSource != 0) {
            VideoProcessor.FrameAdaptationParameters parameters = nativeOnAdaptParameters(nativeSource, frame.getBuffer().getWidth(),
                    frame.getBuffer().getHeight(), frame.getRotation(), frame.getTimestampNs());
            VideoFrame adaptFrame = VideoProcessor.applyFrameAdaptationParameters(frame, parameters);

            if (adaptFrame != null) {
                nativeOnFrameCaptured(nativeSource, adaptFrame.getRotation(),
                        adaptFrame.getTimestampNs(), adaptFrame.getBuffer());
                adaptFrame.release();
            }
        }
    }

    private static native VideoProcessor.FrameAdaptationParameters nativeOnAdaptParameters(
            long videoTrackSource, int rotatedWidth, int rotatedHeight, int rotation, long timestampNs);

    private static native void nativeOnFrameCaptured(
            long videoTrackSource, int rotation, long timestampNs, VideoFrame.Buffer buffer);

    public final void addSink(VideoSink sink) {
        sinks.addSink(sink);
    }

    /**
     * Subclasses may override this to keep the listener themselves instead of giving it to the
     * sinks.
     */
    public void setFrameListener(QNVideoFrameListener frameListener) {
        sinks.setFrameListener(frameListener);
    }

    /**
     * Calls made while capturing are ignored. The capturer, surface helper and frame handler are
     * created together and only while no capturer exists. If the subclass returns null, nothing is
     * started.
     */
    public final void startCapture(int width, int height, int frameRate) {
        RtcLogger.debug("startCapture");
        if (capturing) {
            RtcLogger.debug("capturer has already started.");
            return;
        }

        if (videoCapturer == null) {
            videoCapturer = createVideoCapturer();
            if (videoCapturer != null) {
                surfaceHelper = SurfaceTextureHelper.create("CaptureThread", RemoteAudioMixer.getEglContext());
                videoCapturer.initialize(surfaceHelper, RemoteAudioMixer.getApplicationContext(), RTCVideoTrackSource.this);
                frameHandler = new ExternalFrameHandler(surfaceHelper.getHandler());
            }
        }

        if (videoCapturer == null) {
            RtcLogger.error("Failed to create capture");
            return;
        }

        RtcLogger.info("startCapture [" + width + "x" + height + "@" + frameRate + "]");
        videoCapturer.startCapture(width, height, frameRate);
        ExternalFrameHandler handler = frameHandler;
        if (frameRate > 0) {
            // Integer arithmetic: 30 fps gives 1000 / 30 = 33, which becomes 33,000,000 ns. A
            // frame rate of 0 or less keeps the previous interval.
            handler.frameIntervalNs = 1000 / frameRate * 1000000;
        }
        capturing = true;
    }
}
