/*
 * Holds the per-session state of the RTC engine: an EGL context, the local tracks, the audio
 * device and mixing managers, three optional audio mixers and a random session id. Construction
 * loads the native library. destroy() tears everything down and zeroes the session id, so holders
 * of an old id can detect this with isCurrentSession(). Two inner listeners forward audio route
 * changes to the app on the main thread and report network type changes to the native event
 * recorder.
 */
package com.qiniu.droid.rtc.core;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.droid.rtc.QNAudioFrameListener;
import com.qiniu.droid.rtc.QNLocalTrack;
import com.qiniu.droid.rtc.QNRTCEventListener;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.qos.PlatformEvent;
import com.qiniu.droid.rtc.renderer.audio.AudioDeviceManager;
import com.qiniu.droid.rtc.renderer.audio.AudioMixingManager;
import com.qiniu.droid.rtc.renderer.audio.OnAudioRouteChangedListener;
import com.qiniu.droid.rtc.renderer.audio.RTCAudioEffectMixer;
import com.qiniu.droid.rtc.renderer.audio.RTCAudioMusicMixer;
import com.qiniu.droid.rtc.renderer.audio.RTCAudioSourceMixer;
import com.qiniu.droid.rtc.utils.RtcLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.qnwebrtc.EglBase;
import org.qnwebrtc.NativeLibrary;
import org.qnwebrtc.NetworkMonitor;
import org.qnwebrtc.NetworkMonitorAutoDetect;

public final class RTCEngine {
    final EglBase eglBase;
    final List<QNLocalTrack> localTracks;
    final QNRTCSetting setting;
    final Handler mainHandler;
    android.content.Context appContext;
    AudioDeviceManager audioRenderer;
    AudioMixingManager mixerRenderer;
    QNRTCEventListener eventListener;
    QNAudioFrameListener audioFrameListener;
    volatile boolean released;
    private long sessionId;

    RTCAudioMusicMixer musicMixer;
    RTCAudioEffectMixer effectMixer;
    RTCAudioSourceMixer sourceMixer;

    NetworkMonitorAutoDetect.ConnectionType networkType;

    public RTCEngine(android.content.Context context, QNRTCSetting setting) {
        released = false;
        eglBase = EglBase.create();
        localTracks = new ArrayList();
        mainHandler = new Handler(Looper.getMainLooper());

        appContext = context.getApplicationContext();
        this.setting = setting;
        // A fresh random id per engine; destroy() resets it to 0.
        this.sessionId = new Random().nextLong();

        // With a custom directory the full path to libqndroid_rtc.so is used; otherwise the bare
        // library name goes to the loader.
        final String libName = setting.getCustomSharedLibraryDir() == null ? "qndroid_rtc"
                : setting.getCustomSharedLibraryDir() + File.separator + "libqndroid_rtc.so";

        NativeLibrary.initialize(new NativeLibrary.DefaultLoader(), libName);
    }

    /**
     * Reads under the same lock as destroy(), so a check never sees the id in the middle of
     * teardown.
     */
    public final boolean isCurrentSession(final long id) {
        synchronized (this) {
            return id == this.sessionId;
        }
    }

    public final synchronized void destroy() {
        // The volatile flag is set before any resource is freed, so readers see released for the
        // whole teardown.
        this.released = true;
        if (this.mixerRenderer != null) {
            this.mixerRenderer.stop();
            this.mixerRenderer.release();
            this.mixerRenderer = null;
        }
        NetworkMonitor.getInstance().stopMonitoring();

        if (this.audioRenderer != null) {
            this.audioRenderer.listener = null;
            this.audioRenderer.stop();
        }

        // Tracks are destroyed and the list emptied before the mixers and the EGL context are
        // released.
        for (final QNLocalTrack track : this.localTracks) {
            track.destroy();
        }
        this.localTracks.clear();

        destroyEffectMixer();
        destroyMusicMixer();
        destroySourceMixer();

        this.eglBase.release();
        this.sessionId = 0L;
        RtcLogger.info("destroy()");
    }

    /**
     * The native handle is read before release() and destroyed after it. Nulling the field makes
     * repeated calls a no-op. The effect and source mixers follow the same order.
     */
    public final void destroyMusicMixer() {
        if (musicMixer != null) {
            long handle = musicMixer.nativeHandle;
            musicMixer.release();
            QNRTCNative.destroyAudioMusicMixer(handle);

            musicMixer = null;
        }
    }

    public final void destroyEffectMixer() {
        if (effectMixer != null) {
            long handle = effectMixer.nativeHandle;
            effectMixer.release();
            QNRTCNative.destroyAudioEffectMixer(handle);

            effectMixer = null;
        }
    }

    public final void destroySourceMixer() {
        if (sourceMixer != null) {
            long handle = sourceMixer.nativeHandle;
            sourceMixer.release();
            QNRTCNative.destroyAudioSourceMixer(handle);

            sourceMixer = null;
        }
    }

    public final synchronized long getSessionId() {
        return this.sessionId;
    }

    public final class AudioRouteListener implements OnAudioRouteChangedListener {
        @Override
        public final void onRouteChanged(final QNAudioDevice qnAudioDevice) {
            // eventListener is read when the posted task runs on the main thread, not when the
            // route changes, so a listener cleared in between gets nothing.
            RTCEngine.this.mainHandler.post(() -> {
                final QNRTCEventListener eventListener = RTCEngine.this.eventListener;
                if (eventListener != null) {
                    eventListener.onAudioRouteChanged(qnAudioDevice);
                }
            });
        }
    }

    public final class NetworkChangeObserver implements NetworkMonitor.NetworkObserver {
        @Override
        public final void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType type) {
            // Reports only when the type differs from the last one seen, so repeated callbacks for
            // the same type are dropped. NetworkType is not a deferred type, so it reaches native
            // at once.
            if (RTCEngine.this.networkType == null || !RTCEngine.this.networkType.equals(type)) {
                QNRTCNative.postEvent(PlatformEvent.PlatformEventType.NetworkType, new PlatformEvent.EventNetworkType(type));
            }

            RTCEngine.this.networkType = type;
        }
    }

}
