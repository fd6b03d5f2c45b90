/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): the process-wide media core that the
 * SDK's Java files reach statically: the application context, the shared GL context, the music
 * mixing manager (which also holds the audio device module and playout muting), and the listener
 * that receives the mixed audio of all subscribed remote tracks.
 */
package com.qiniu.droid.rtc.core;

import android.content.Context;

import com.qiniu.droid.rtc.QNAudioFrameListener;
import com.qiniu.droid.rtc.QNRenderView;
import com.qiniu.droid.rtc.renderer.audio.AudioMixingManager;
import com.qiniu.droid.rtc.utils.RTCSdkConfig;

import org.qnwebrtc.CalledByNative;
import org.qnwebrtc.EglBase;

import java.nio.ByteBuffer;

public class RemoteAudioMixer {
    private static final AudioMixingManager MIXING_MANAGER = new AudioMixingManager();
    private static volatile QNAudioFrameListener audioFrameListener;
    private static volatile Context applicationContext;
    private static volatile RTCSdkConfig sdkConfig;
    private static volatile QNRenderView lastRenderView;
    private static final EglBase.Context EGL_CONTEXT = new EglBase.Context() {
    };

    public static AudioMixingManager getInstance() {
        return MIXING_MANAGER;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static EglBase.Context getEglContext() {
        return EGL_CONTEXT;
    }

    /** The view remote video is played into last; it shares the GL context above. */
    public static void attachRenderView(QNRenderView renderView) {
        lastRenderView = renderView;
    }

    public static void applyConfig(RTCSdkConfig config) {
        sdkConfig = config;
    }

    public static void refreshConfig() {
        RTCSdkConfig config = sdkConfig;
        if (config != null) {
            applyConfig(config);
        }
    }

    public static void setAudioFrameListener(QNAudioFrameListener listener) {
        audioFrameListener = listener;
    }

    @CalledByNative
    public static void onMixedFrame(ByteBuffer data, int size, int bitsPerSample, int sampleRate, int channels) {
        QNAudioFrameListener listener = audioFrameListener;
        if (listener != null) {
            listener.onAudioFrameAvailable(data, size, bitsPerSample, sampleRate, channels);
        }
    }
}
