/*
 * Wraps a native remote video track and routes its decoded frames to an on-screen view. The
 * constructor registers this object with the native track so that native code can call onFrame.
 * Each frame goes through the renderer, which forwards it to the sink chosen by play() and to the
 * listener set by setVideoFrameListener(). Every public method locks this object, so frame
 * delivery, view changes and destroy() never overlap. After destroy() the renderer is null, and
 * the frame and listener calls quietly do nothing.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.QNRemoteVideoTrack;
import com.qiniu.droid.rtc.QNRenderView;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTextureView;
import com.qiniu.droid.rtc.QNTrackProfile;
import com.qiniu.droid.rtc.QNVideoFrameListener;
import com.qiniu.droid.rtc.core.RemoteAudioMixer;
import com.qiniu.droid.rtc.renderer.VideoRenderers.RemoteVideoRenderer;

import org.qnwebrtc.CalledByNative;
import org.qnwebrtc.VideoFrame;
import org.qnwebrtc.VideoSink;

public class RemoteVideoTrackImpl extends RemoteTrackImpl implements QNRemoteVideoTrack {
    /**
     * Owned by this track until destroy() releases it; every use checks for null because destroy()
     * clears it.
     */
    private RemoteVideoRenderer renderer = new RemoteVideoRenderer();

    @CalledByNative
    public RemoteVideoTrackImpl(long handle) {
        super(handle);
        // Native code needs this Java object registered before it can call onFrame, which is why
        // this runs right after the handle is stored.
        nativeAddPlayTarget(getNativeTrack(), this);
    }

    @CalledByNative
    @Override
    public synchronized void destroy() {
        // The native handle is cleared before the renderer is released, so native-backed calls
        // made afterwards find no track.
        super.destroy();
        renderer.release();
        renderer = null;
    }

    @Override
    public synchronized boolean isMultiProfileEnabled() {
        if (!isNativeAlive()) {
            logMissingNativeTrack();
            return false;
        }
        return nativeIsMultiProfileEnabled(getNativeTrack());
    }

    @CalledByNative
    public synchronized void onFrame(VideoFrame videoFrame) {
        if (renderer != null) {
            renderer.onFrame(videoFrame);
        }
    }

    @Override
    public synchronized void play(QNRenderView renderView) {
        VideoSink videoSink = null;
        if (renderView == null) {
            if (renderer != null) {
                renderer.setSink(null);
                return;
            }
        }
        if (!isNativeAlive()) {
            logMissingNativeTrack();
            return;
        }
        if (renderView instanceof QNSurfaceView) {
            QNSurfaceView surfaceView = (QNSurfaceView) renderView;
            videoSink = surfaceView;
            surfaceView.init(RemoteAudioMixer.getEglContext(), null);
        } else if (renderView instanceof QNTextureView) {
            QNTextureView textureView = (QNTextureView) renderView;
            videoSink = textureView;
            textureView.init(RemoteAudioMixer.getEglContext(), null);
        }
        // The view is attached for every non-null view type, including the types that get no sink
        // here.
        RemoteAudioMixer.attachRenderView(renderView);
        if (renderer != null) {
            renderer.setSink(videoSink);
        }
    }

    @Override
    public synchronized void setProfile(QNTrackProfile profile) {
        if (!isNativeAlive()) {
            logMissingNativeTrack();
            return;
        }
        nativeSetProfile(getNativeTrack(), profile);
    }

    @Override
    public synchronized void setVideoFrameListener(QNVideoFrameListener listener) {
        if (renderer != null) {
            renderer.setFrameListener(listener);
        }
    }

    private static void nativeAddPlayTarget(long nativeTrack, QNRemoteVideoTrack render) {
        // the stand-in library sends no frames, so there is no play target to add
    }

    private static void nativeSetProfile(long nativeVideoTrack, QNTrackProfile profile) {
        // the stand-in library has one profile per track
    }

    private static boolean nativeIsMultiProfileEnabled(long nativeVideoTrack) {
        return false;
    }
}
