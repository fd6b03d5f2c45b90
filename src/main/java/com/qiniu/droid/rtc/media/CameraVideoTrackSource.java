/*
 * Feeds camera frames into the base track source and adds beauty processing, user frame callbacks
 * and camera event reporting. CameraVideoTrackSource.CameraCapturer wraps a Camera1-based capturer
 * chosen by facing. The base class initializes and starts it, and this source receives its capture
 * events and frames. Each captured frame updates the external frame handler's timing and size,
 * then passes through the beauty pipeline and may be rewritten by the frame listener. It is then
 * forwarded unless it is a callback-only NV21 frame. The shared lock guards both listeners, which
 * other threads may replace while frames and events arrive.
 */
package com.qiniu.droid.rtc.media;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.view.WindowManager;

import com.qiniu.droid.beauty.BeautyLibrary;
import com.qiniu.droid.beauty.BeautyProcessor;
import com.qiniu.droid.beauty.JNIControl;
import com.qiniu.droid.rtc.QNCameraEventListener;
import com.qiniu.droid.rtc.QNCameraFacing;
import com.qiniu.droid.rtc.QNVideoFrameListener;
import com.qiniu.droid.rtc.QNVideoFrameType;
import com.qiniu.droid.rtc.core.BeautyFrameProcessor;
import com.qiniu.droid.rtc.core.QNRTCNative;
import com.qiniu.droid.rtc.core.RemoteAudioMixer;
import com.qiniu.droid.rtc.core.WatermarkRenderer;
import com.qiniu.droid.rtc.model.QNImage;
import com.qiniu.droid.rtc.qos.PlatformEvent;
import com.qiniu.droid.rtc.stats.FrameProcessingTime;
import com.qiniu.droid.rtc.utils.RtcLogger;

import java.util.List;

import org.qnwebrtc.Camera1Enumerator;
import org.qnwebrtc.Camera2Enumerator;
import org.qnwebrtc.CameraEnumerator;
import org.qnwebrtc.CameraVideoCapturer;
import org.qnwebrtc.CapturerObserver;
import org.qnwebrtc.GlShader;
import org.qnwebrtc.NV21Buffer;
import org.qnwebrtc.RendererCommon;
import org.qnwebrtc.Size;
import org.qnwebrtc.SurfaceTextureHelper;
import org.qnwebrtc.VideoCapturer;
import org.qnwebrtc.VideoFrame;

public final class CameraVideoTrackSource extends RTCVideoTrackSource implements ExternalFrameHandler.FrameReceiver,
        CameraVideoCapturer.CameraEventsHandler {
    /**
     * Last requested mirror setting. It is kept so onCapturerStarted can reapply it, because the
     * inner camera capturer does not exist before capture starts.
     */
    private boolean mirror = false;
    /**
     * Created on the first frame that arrives while a frame listener is set. It holds the latest
     * YUV and texture callback durations until both are available for one report.
     */
    private FrameProcessingTime processingTime;
    /**
     * Guards cameraEventListener and frameListener, so camera events, frame delivery and listener
     * replacement on other threads see a consistent reference.
     */
    public final Object lock = new Object();
    public QNCameraFacing facing;
    public CameraCapturer capturer;
    public List<Float> supportedFpsRanges;
    public QNCameraEventListener cameraEventListener;
    public BeautyFrameProcessor beautyPipeline;

    /**
     * Base cleanup runs first, so capture is stopped and the surface helper released before the
     * camera capturer itself is disposed.
     */
    @Override
    public final void dispose() {
        super.dispose();
        if (capturer != null) {
            capturer.dispose();
        }
    }

    /**
     * Creates the camera capturer once, with this source as both event handler and capturer
     * observer. Later calls return the same instance, and facing is read only at creation.
     */
    @Override
    public final VideoCapturer createVideoCapturer() {
        if (capturer != null) {
            return capturer;
        }
        capturer = new CameraCapturer(facing, this, this);
        return capturer;
    }

    /**
     * When the frame handler lets go of this receiver, capture is stopped through the base class.
     * That call does nothing if capture is not running.
     */
    @Override
    public void releaseFrameHandler() {
        stopCapture();
    }

    /**
     * Reports code 23001 to the native layer first, then to the app listener if one is set. The
     * native report happens even when there is no listener.
     */
    @Override
    public void onCameraError(String errorDescription) {
        QNRTCNative.reportPlatformError(new PlatformEvent.EventSDKError(23001, errorDescription));
        synchronized (lock) {
            if (cameraEventListener != null) {
                cameraEventListener.onError(23001, errorDescription);
            }
        }
    }

    @Override
    public void onCameraOpening(String cameraName) {
    }

    @Override
    public void onFirstFrameAvailable(Size size) {
    }

    /**
     * A camera disconnection is reported the same way as an error, with code 23002 and a fixed
     * message.
     */
    @Override
    public void onCameraDisconnected() {
        QNRTCNative.reportPlatformError(new PlatformEvent.EventSDKError(23002, "camera error evicted"));
        synchronized (lock) {
            if (cameraEventListener != null) {
                cameraEventListener.onError(23002, "camera error evicted");
            }
        }
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
    }

    @Override
    public void onCameraClosed() {
    }

    /**
     * Lets the app choose a capture setting from the preview sizes and frame rates the opened
     * camera supports. With no listener this returns null.
     */
    @Override
    public int[] onCameraOpened(List<Size> supportedPreviewSizes, List<Integer> supportedFps) {
        synchronized (lock) {
            if (cameraEventListener == null) {
                return null;
            }
            return cameraEventListener.onCameraOpened(supportedPreviewSizes, supportedFps);
        }
    }

    /**
     * Routes external frames back to this source and sets up the beauty engine when capture
     * succeeded and a beauty pipeline exists. It then notifies the listener and reapplies the
     * mirror flag, now that the inner camera capturer exists. frameHandler is used without a null
     * check because startCapture creates it before starting the capturer.
     */
    @Override
    public void onCapturerStarted(boolean success) {
        RtcLogger.debug("onCapturerStarted()");
        frameHandler.setReceiver(this);
        if (success && beautyPipeline != null) {
            // A new built-in BeautyProcessor replaces the pipeline's processor only when the
            // library is available. Otherwise any processor the pipeline already holds is used,
            // and with none the setup is skipped.
            boolean beautyAvailable = BeautyLibrary.available;
            if (!beautyAvailable) {
                RtcLogger.error("Beauty is not available");
            }
            if (beautyAvailable) {
                RtcLogger.info("using the built-in fb");
                beautyPipeline.beautyProcessor = new BeautyProcessor();
            }
            BeautyProcessor processor = beautyPipeline.beautyProcessor;
            if (processor != null) {
                // Any earlier state of the processor is released before it is set up again and
                // marked initialized.
                processor.release();
                // set up the beauty engine for the device's GLES version and display orientation
                Context applicationContext = beautyPipeline.context.getApplicationContext();
                int reqGlEsVersion = ((ActivityManager) beautyPipeline.context.getSystemService(Context.ACTIVITY_SERVICE))
                        .getDeviceConfigurationInfo().reqGlEsVersion;
                // reqGlEsVersion keeps the major version in its upper 16 bits: 0x00030002 masks to
                // 0x00030000, and shifting by 16 gives 3. A value of 0 is treated as major version
                // 1, which selects GLES 2 below.
                int glesMajorVersion = reqGlEsVersion != 0 ? (reqGlEsVersion & ~0xffff) >> 16 : 1;
                processor.initialized = true;
                // Native GL setup runs only while the processor has no handle (-1). Major version
                // 3 selects GLES 3, and every other version falls back to 2.
                if (processor.handle == -1) {
                    if (glesMajorVersion == 3) {
                        JNIControl.setGLES(3);
                    } else {
                        JNIControl.setGLES(2);
                    }
                    JNIControl.onSurfaceCreated(applicationContext, 0);
                }
                Point point = new Point();
                ((WindowManager) beautyPipeline.context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getSize(point);
                // The display counts as portrait unless it is wider than tall. For example,
                // 1080x2340 is portrait, 2340x1080 is landscape, and a square display counts as
                // portrait.
                JNIControl.setIsPortraitDisplay(!(point.x > point.y));
                // Reading the GL error clears any error flag the setup left, so later GL calls do
                // not pick it up.
                GLES20.glGetError();
            }
        }
        synchronized (lock) {
            if (cameraEventListener != null) {
                cameraEventListener.onCaptureStarted();
            }
        }
        // Pushes the stored mirror value to the camera capturer that startCapture created.
        setMirror(mirror);
    }

    @Override
    public void onCapturerStopped() {
        RtcLogger.debug("onCapturerStopped()");
    }

    /**
     * Notifies the listener first, then frees the beauty pipeline's GL objects, frame buffers and
     * watermark bitmap, and resets the frame size to 0. The watermark shader and texture fields
     * are nulled or zeroed, so a second stop does not release them again.
     */
    @Override
    public void onCapturerStoppedInCapturerThread() {
        RtcLogger.debug("onCapturerStoppedInCapturerThread()");
        synchronized (lock) {
            if (cameraEventListener != null) {
                cameraEventListener.onCaptureStopped();
            }
        }
        if (beautyPipeline != null) {
            BeautyProcessor processor = beautyPipeline.beautyProcessor;
            if (processor != null) {
                processor.release();
                GLES20.glGetError();
            }
            beautyPipeline.drawer.release();
            WatermarkRenderer watermarkRenderer = beautyPipeline.watermarkRenderer;
            GlShader shader = watermarkRenderer.shader;
            if (shader != null) {
                shader.release();
                watermarkRenderer.shader = null;
            }
            int textureId = watermarkRenderer.textureId;
            // A texture id of 0 or below means no watermark texture exists, so nothing is deleted.
            if (textureId > 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                watermarkRenderer.textureId = 0;
            }
            Bitmap bitmap = watermarkRenderer.watermarkBitmap;
            // Only a live bitmap is recycled and cleared. A bitmap that is already recycled stays
            // referenced.
            if (bitmap != null && !bitmap.isRecycled()) {
                watermarkRenderer.watermarkBitmap.recycle();
                watermarkRenderer.watermarkBitmap = null;
            }
            RtcLogger.debug("release()");
            beautyPipeline.outputFrameBuffer.release();
            beautyPipeline.processFrameBuffer.release();
            beautyPipeline.inputFrameBuffer.release();
            beautyPipeline.frameWidth = 0;
            beautyPipeline.frameHeight = 0;
        }
    }

    /**
     * Only texture frames update the frame handler's info. The timestamp is always copied.
     * sizeChanged becomes true when the rotated size differs from the stored one, for example
     * 1280x720 followed by 720x1280. This method only ever sets sizeChanged, never clears it.
     */
    @Override
    public void onFrameCaptured(VideoFrame frame) {
        // update frame time base and frame size
        if (frameHandler != null && frame.getBuffer() instanceof VideoFrame.TextureBuffer) {
            ExternalFrameHandler handler = frameHandler;
            handler.frameInfo.timestampNs = frame.getTimestampNs();
            if (handler.frameInfo.width != frame.getRotatedWidth()
                    || handler.frameInfo.height != frame.getRotatedHeight()) {
                handler.frameInfo.sizeChanged = true;
            }
            handler.frameInfo.width = frame.getRotatedWidth();
            handler.frameInfo.height = frame.getRotatedHeight();
        }

        // The beauty pipeline sees every frame, including callback-only ones, before the listener
        // does.
        if (beautyPipeline != null) {
            beautyPipeline.onFrame(frame);
        }

        synchronized (lock) {
            if (frameListener != null) {
                if (processingTime == null) {
                    processingTime = new FrameProcessingTime();
                }

                // Callback frames carry an NV21 buffer and go only to the YUV listener. They are
                // never forwarded to sinks or native code.
                if (frame.isForCallback()) {
                    NV21Buffer frameBuffer = (NV21Buffer) frame.getBuffer();
                    long timeNowNS = System.currentTimeMillis();
                    frameListener.onYUVFrameAvailable(frameBuffer.getData(), QNVideoFrameType.YUV_NV21,
                            frameBuffer.getWidth(), frameBuffer.getHeight(), frame.getRotation(), frame.getTimestampNs());
                    processingTime.yuvProcessingTime = System.currentTimeMillis() - timeNowNS;
                } else {
                    // The listener may replace the texture and alter the matrix. The returned
                    // texture id and the matrix are written back into the buffer, so sinks and
                    // native delivery receive the processed texture.
                    VideoFrame.TextureBuffer buffer = (VideoFrame.TextureBuffer) frame.getBuffer();
                    float[] matrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(buffer.getTransformMatrix());

                    long timeNowNS = System.currentTimeMillis();
                    int textureId = frameListener.onTextureFrameAvailable(buffer.getTextureId(),
                            QNVideoFrameType.TEXTURE_RGB, buffer.getWidth(), buffer.getHeight(),
                            frame.getRotation(), frame.getTimestampNs(), matrix);
                    processingTime.textureProcessingTime = System.currentTimeMillis() - timeNowNS;

                    buffer.getTransformMatrix().set(RendererCommon.convertMatrixToAndroidGraphicsMatrix(matrix));
                    buffer.setTextureId(textureId);
                }

                // report the total frame processing time once both paths have been measured
                if (processingTime.yuvProcessingTime != Long.MAX_VALUE
                        && processingTime.textureProcessingTime != Long.MAX_VALUE) {
                    QNRTCNative.postEvent(PlatformEvent.PlatformEventType.VideoProcessingTime,
                            processingTime.yuvProcessingTime + processingTime.textureProcessingTime);

                    processingTime.yuvProcessingTime = Long.MAX_VALUE;
                    processingTime.textureProcessingTime = Long.MAX_VALUE;
                }
            }
        }

        // Only non-callback frames continue to the base class for sinks and native delivery.
        if (!frame.isForCallback()) {
            super.onFrameCaptured(frame);
        }
    }

    /**
     * Images pushed before the first startCapture are dropped, because the frame handler does not
     * exist yet.
     */
    public void deliverImage(QNImage image) {
        if (frameHandler != null) {
            frameHandler.pushImage(image);
        }
    }

    /**
     * Unlike the base class, this stores the listener for use in onFrameCaptured instead of
     * passing it to the sinks.
     */
    @Override
    public void setFrameListener(QNVideoFrameListener frameListener) {
        synchronized (lock) {
            this.frameListener = frameListener;
        }
    }

    /**
     * Before capture starts, only the flag is stored, and onCapturerStarted applies it later.
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        if (capturer != null) {
            if (capturer.cameraCapturer != null) {
                capturer.cameraCapturer.setMirror(mirror);
            }
        }
    }

    /**
     * Frames from the external frame handler skip beauty and listener processing and go straight
     * to sinks and native delivery.
     */
    @Override
    public void onExternalFrame(VideoFrame frame) {
        super.onFrameCaptured(frame);
    }

    /**
     * Push-image failures are reported to the listener only, with code 25004. Nothing is sent to
     * the native layer.
     */
    @Override
    public void onPushImageError(String message) {
        synchronized (lock) {
            if (cameraEventListener != null) {
                cameraEventListener.onPushImageError(25004, message);
            }
        }
    }

    /**
     * Adapts a Camera1-based CameraVideoCapturer to the VideoCapturer interface that the base
     * class drives. The real camera capturer is created on the first startCapture, and the other
     * calls do nothing until it exists.
     */
    public static final class CameraCapturer implements VideoCapturer {
        public CameraVideoCapturer cameraCapturer;
        private QNCameraFacing facing;
        /**
         * Number of cameras found by the last enumeration. A count of 1 turns off facing matching.
         */
        public int deviceCount;
        private CameraVideoCapturer.CameraEventsHandler eventsHandler;
        private CapturerObserver capturerObserver;
        private SurfaceTextureHelper surfaceTextureHelper;

        public CameraCapturer(QNCameraFacing facing, CameraVideoCapturer.CameraEventsHandler eventsHandler,
                       CapturerObserver capturerObserver) {
            this.facing = facing;
            this.eventsHandler = eventsHandler;
            this.capturerObserver = capturerObserver;
        }

        /**
         * Returns the first camera that matches the facing and whose capturer can be created. With
         * one camera, it is used whatever its facing. With several, FRONT picks front-facing
         * devices and any other facing picks the rest. A null capturer moves on to the next match,
         * and null is returned if none works.
         */
        private CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
            final String[] deviceNames = enumerator.getDeviceNames();
            deviceCount = deviceNames.length;

            if (deviceCount == 0) {
                RtcLogger.error("Error: no camera!");
                return null;
            }

            RtcLogger.debug("Looking for cameras.");
            for (String deviceName : deviceNames) {
                if (deviceCount == 1 ||
                        ((facing == QNCameraFacing.FRONT && enumerator.isFrontFacing(deviceName))
                                || (facing != QNCameraFacing.FRONT && !enumerator.isFrontFacing(deviceName)))) {
                    RtcLogger.info("Creating camera capturer.");
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, eventsHandler);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
            return null;
        }

        /**
         * Only the helper is kept and the passed observer is ignored. The constructor's observer
         * is handed to the camera capturer in startCapture instead.
         */
        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                               CapturerObserver capturerObserver) {
            RtcLogger.debug("initialize() inner");
            this.surfaceTextureHelper = surfaceTextureHelper;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            RtcLogger.debug("startCapture() inner");

            // Camera2 support is only logged. The enumerator is always Camera1 with preview
            // callbacks enabled.
            if (cameraCapturer == null) {
                RtcLogger.info("Creating capture is camera2 supported: "
                        + Camera2Enumerator.isSupported(RemoteAudioMixer.getApplicationContext()));
                Camera1Enumerator enumerator = new Camera1Enumerator(true);
                enumerator.setNeedPreviewCallback(true);
                cameraCapturer = createCameraCapturer(enumerator);
            }

            if (cameraCapturer != null) {
                // The track source gets its events through setCaptureListener. The observer passed
                // to initialize below has empty methods.
                cameraCapturer.setCaptureListener(capturerObserver);
                cameraCapturer.initialize(surfaceTextureHelper, RemoteAudioMixer.getApplicationContext(),
                        new CapturerObserver() {
                    @Override
                    public void onCapturerStarted(boolean success) {

                    }

                    @Override
                    public void onCapturerStopped() {

                    }

                    @Override
                    public void onCapturerStoppedInCapturerThread() {

                    }

                    @Override
                    public void onFrameCaptured(VideoFrame frame) {

                    }
                });
                cameraCapturer.startCapture(width, height, framerate);
            }
        }

        /**
         * Stop, dispose, format changes and the torch are ignored when no camera capturer was
         * created, for example when the device has no camera.
         */
        @Override
        public void stopCapture() throws InterruptedException {
            if (cameraCapturer != null) {
                cameraCapturer.stopCapture();
            }
        }

        @Override
        public boolean isScreencast() {
            return cameraCapturer != null && cameraCapturer.isScreencast();
        }

        @Override
        public void dispose() {
            if (cameraCapturer != null) {
                cameraCapturer.dispose();
            }
        }

        @Override
        public void changeCaptureFormat(int width, int height, int framerate) {
            if (cameraCapturer != null) {
                cameraCapturer.changeCaptureFormat(width, height, framerate);
            }
        }

        public boolean setTorchEnabled(boolean enable) {
            return cameraCapturer != null && cameraCapturer.turnLight(enable);
        }
    }
}
