/*
 * Static gateway to the native RTC library: settings, log uploads, client, track and mixer
 * creation are forwarded to native calls, and the handle returned by init() is held in one static
 * field. Platform events of three types go through a lazily started handler thread, so they can be
 * queued while the native side is not initialised; every other type goes straight to the native
 * recorder. init() posts a flush message that replays queued events in arrival order. deInit()
 * stops the thread and clears the handle, so the next deferred event starts a fresh thread.
 */
package com.qiniu.droid.rtc.core;

import standin.qnrtc.NativeRtc;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNAudioEffectMixerListener;
import com.qiniu.droid.rtc.QNAudioMusicMixerListener;
import com.qiniu.droid.rtc.QNAudioSourceMixerListener;
import com.qiniu.droid.rtc.QNCameraVideoTrackConfig;
import com.qiniu.droid.rtc.QNClientEventListener;
import com.qiniu.droid.rtc.QNCustomAudioTrackConfig;
import com.qiniu.droid.rtc.QNCustomVideoTrackConfig;
import com.qiniu.droid.rtc.QNLogConfig;
import com.qiniu.droid.rtc.QNMicrophoneAudioTrackConfig;
import com.qiniu.droid.rtc.QNRTCClientConfig;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNScreenVideoTrackConfig;
import com.qiniu.droid.rtc.QNUploadLogResultCallback;
import com.qiniu.droid.rtc.qos.PlatformEvent;
import com.qiniu.droid.rtc.track.CameraVideoTrackImpl;
import com.qiniu.droid.rtc.track.CustomAudioTrackImpl;
import com.qiniu.droid.rtc.track.CustomVideoTrackImpl;
import com.qiniu.droid.rtc.track.MicrophoneAudioTrackImpl;
import com.qiniu.droid.rtc.track.ScreenVideoTrackImpl;
import com.qiniu.droid.rtc.utils.PeerConnectionFactoryUtils;
import com.qiniu.droid.rtc.utils.RtcLogger;

import java.util.ArrayList;
import java.util.List;

public class QNRTCNative {
    /**
     * Zero means not initialised or already deinitialised; the handler thread reads it to choose
     * between reporting and queueing.
     */
    private static volatile long nativeHandle = 0;
    /**
     * Created by the first postEvent of a deferred type and discarded by deInit(); volatile
     * because different threads read and write it.
     */
    private static volatile PlatformEventHandler eventHandler;
    /**
     * Created lazily; within this class it is changed only from handleMessage, so on the handler
     * thread.
     */
    private static List<PlatformEventHandler.PendingEvent> pendingEvents;

    public static final class PlatformEventHandler extends Handler {
        public PlatformEventHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            // Message 0 carries one PendingEvent to report or queue; message 1, sent by init(),
            // replays the queue in insertion order and empties it.
            switch (msg.what) {
                case 0: {
                    PendingEvent event = (PendingEvent) msg.obj;

                    // 原生层尚未初始化时先缓存事件
                    if (getNativeHandle() == 0) {
                        if (getPendingEvents() == null) {
                            setPendingEvents(new ArrayList<>());
                        }

                        getPendingEvents().add(event);
                        RtcLogger.warn("pending report event before init");
                        return;
                    }

                    // Events cached before init are replayed first so arrival order is kept.
                    if (getPendingEvents() != null) {
                        for (PendingEvent e : (List<PendingEvent>) getPendingEvents()) {
                            reportEvent(e.eventType, e.eventData);
                        }
                        getPendingEvents().clear();
                    }

                    reportEvent(event.eventType, event.eventData);
                    break;
                }

                case 1: {
                    if (getPendingEvents() != null) {
                        for (PendingEvent e : (List<PendingEvent>) getPendingEvents()) {
                            reportEvent(e.eventType, e.eventData);
                        }

                        // The list is cleared after the replay, not set to null, so the same list
                        // is reused if the handle drops back to zero.
                        getPendingEvents().clear();
                    }

                    break;
                }
            }
        }

        /**
         * Pairs an event type with its payload so the event can be queued and reported later.
         */
        public static final class PendingEvent {
            PlatformEvent.PlatformEventType eventType;
            Object eventData;

            public PendingEvent(PlatformEvent.PlatformEventType type, Object data) {
                eventType = type;
                eventData = data;
            }
        }
    }

    public static void init(QNRTCSetting setting, String logPath, boolean initAsHotfix, PeerConnectionFactoryUtils.Builder builder) {
        // The value passed as nativeInit's hwCodecLevel is one of three fixed integers, chosen by
        // whether hardware codecs are enabled and, if they are, by the device manufacturer string.
        int loggingLevel = 2;
        if (setting.isHWCodecEnabled()) {
            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                loggingLevel = 32;
            } else {
                loggingLevel = 16;
            }
        }
        // The handle is stored before the flush is posted, so events sitting behind the flush
        // message are reported directly instead of cached again.
        nativeHandle = nativeInit(setting, loggingLevel, logPath, initAsHotfix, builder);
        if (eventHandler != null) {
            // The flush goes through the handler, so the replay runs on the same thread as, and in
            // order with, events still in its queue.
            eventHandler.sendEmptyMessage(1);
        }
    }

    public static void deInit() {
        nativeDeInit(nativeHandle);
        nativeHandle = 0;

        if (eventHandler != null) {
            // Quitting the looper drops any messages still queued, including events waiting there;
            // a later postEvent starts a new thread.
            eventHandler.getLooper().quit();
            eventHandler = null;
        }
    }

    public static void postEvent(PlatformEvent.PlatformEventType type, Object data) {
        // Only these three types are deferred; every other type is recorded synchronously on the
        // caller's thread, with no check that init() has run.
        if (type == PlatformEvent.PlatformEventType.APIFired
                || type == PlatformEvent.PlatformEventType.DeviceChanged
                || type == PlatformEvent.PlatformEventType.AudioModeChanged) {

            Handler handler = eventHandler;
            if (handler == null) {
                synchronized (QNRTCNative.class) {
                    handler = eventHandler;
                    if (handler == null) {
                        // The thread is named QNRTC and lives until deInit() quits its looper.
                        HandlerThread handlerThread = new HandlerThread("QNRTC");
                        handlerThread.start();
                        handler = new PlatformEventHandler(handlerThread.getLooper());
                        eventHandler = (PlatformEventHandler) handler;
                    }
                }
            }

            handler.sendMessage(handler.obtainMessage(0,
                    new PlatformEventHandler.PendingEvent(type, data)));
            return;
        }

        reportEvent(type, data);
    }

    public static void reportPlatformError(PlatformEvent.EventSDKError error) {
        nativePlatformErrorHappened(error);
    }

    public static String getSdkVersion() {
        return nativeGetSdkVersion();
    }

    public static void setLogConfig(QNLogConfig config) {
        nativeSetLogConfig(config);
    }

    public static void uploadLog(String token, QNUploadLogResultCallback callback) {
        nativeUploadLog(token, callback);
    }

    public static long createClient(QNRTCClientConfig config, QNClientEventListener listener) {
        return nativeCreateClient(config, listener);
    }

    public static MicrophoneAudioTrackImpl createMicrophoneAudioTrack(QNMicrophoneAudioTrackConfig config) {
        return nativeCreateMicrophoneAudioTrack(config);
    }

    public static CustomAudioTrackImpl createCustomAudioTrack(QNCustomAudioTrackConfig config) {
        return nativeCreateCustomAudioTrack(config);
    }

    public static CameraVideoTrackImpl createCameraVideoTrack(QNCameraVideoTrackConfig config) {
        return nativeCreateCameraVideoTrack(config);
    }

    public static ScreenVideoTrackImpl createScreenVideoTrack(QNScreenVideoTrackConfig config) {
        return nativeCreateScreenVideoTrack(config);
    }

    public static CustomVideoTrackImpl createCustomVideoTrack(QNCustomVideoTrackConfig config) {
        return nativeCreateCustomVideoTrack(config);
    }

    public static void updateVolumeLevel(byte[] userIds, long mask) {
        nativeUpdateVolumeLevel(userIds, mask);
    }

    /**
     * Each create call returns a native handle that must later go to the matching destroy method;
     * RTCEngine reads it from the mixer object before releasing that object.
     */
    public static long createAudioMusicMixer(String sessionId, QNAudioMusicMixerListener listener) {
        return nativeCreateAudioMusicMixer(sessionId, listener);
    }

    public static void destroyAudioMusicMixer(long handle) {
        nativeDestroyAudioMusicMixer(handle);
    }

    public static long createAudioEffectMixer(QNAudioEffectMixerListener listener) {
        return nativeCreateAudioEffectMixer(listener);
    }

    public static void destroyAudioEffectMixer(long handle) {
        nativeDestroyAudioEffectMixer(handle);
    }

    public static long createAudioSourceMixer(QNAudioSourceMixerListener listener) {
        return nativeCreateAudioSourceMixer(listener);
    }

    public static void destroyAudioSourceMixer(long handle) {
        nativeDestroyAudioSourceMixer(handle);
    }

    public static long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * Raw List type; handleMessage casts the elements back to PendingEvent.
     */
    public static List getPendingEvents() {
        return pendingEvents;
    }

    public static List setPendingEvents(List pendingEvents) {
        QNRTCNative.pendingEvents = pendingEvents;
        return pendingEvents;
    }

    /**
     * Calls native with no initialisation check; for the deferred types, the queueing in
     * handleMessage is what waits for init.
     */
    public static void reportEvent(PlatformEvent.PlatformEventType type, Object data) {
        nativeRecordPlatformEvent(type, data);
    }

    /**
     * The returned handle is what getNativeHandle() exposes and what nativeDeInit later receives.
     */
    private static long nativeInit(QNRTCSetting setting, int hwCodecLevel, String logPath, boolean initAsHotfix, PeerConnectionFactoryUtils.Builder builder) {
        return NativeRtc.init(builder);
    }

    private static void nativeDeInit(long libHandle) {
        NativeRtc.deInit(libHandle);
    }

    private static void nativeRecordPlatformEvent(PlatformEvent.PlatformEventType type, Object data) {
        // the stand-in library keeps no event records
    }

    private static void nativePlatformErrorHappened(PlatformEvent.EventSDKError error) {
        // the stand-in library keeps no error records
    }

    private static String nativeGetSdkVersion() {
        return NativeRtc.sdkVersion();
    }

    private static void nativeSetLogConfig(QNLogConfig config) {
        // the stand-in library writes no log files
    }

    private static native void nativeUploadLog(String token, QNUploadLogResultCallback callback);

    private static long nativeCreateClient(QNRTCClientConfig config, QNClientEventListener listener) {
        return NativeRtc.createClient(listener);
    }

    private static MicrophoneAudioTrackImpl nativeCreateMicrophoneAudioTrack(QNMicrophoneAudioTrackConfig config) {
        return (MicrophoneAudioTrackImpl) NativeRtc.createLocalTrack("MicrophoneAudioTrackImpl", config.getTag(), false);
    }

    private static CustomAudioTrackImpl nativeCreateCustomAudioTrack(QNCustomAudioTrackConfig config) {
        return (CustomAudioTrackImpl) NativeRtc.createLocalTrack("CustomAudioTrackImpl", config.getTag(), false);
    }

    private static CameraVideoTrackImpl nativeCreateCameraVideoTrack(QNCameraVideoTrackConfig config) {
        return (CameraVideoTrackImpl) NativeRtc.createLocalTrack("CameraVideoTrackImpl", config.getTag(), true);
    }

    private static ScreenVideoTrackImpl nativeCreateScreenVideoTrack(QNScreenVideoTrackConfig config) {
        return (ScreenVideoTrackImpl) NativeRtc.createLocalTrack("ScreenVideoTrackImpl", config.getTag(), true);
    }

    private static CustomVideoTrackImpl nativeCreateCustomVideoTrack(QNCustomVideoTrackConfig config) {
        return (CustomVideoTrackImpl) NativeRtc.createLocalTrack("CustomVideoTrackImpl", config.getTag(), true);
    }

    private static void nativeUpdateVolumeLevel(byte[] userIdList, long timestamp) {
        // levels are not computed by the stand-in library
    }

    private static long nativeCreateAudioMusicMixer(String path, QNAudioMusicMixerListener listener) {
        return NativeRtc.createMixer();
    }

    private static void nativeDestroyAudioMusicMixer(long handle) {
        // mixers of the stand-in library hold nothing
    }

    private static long nativeCreateAudioEffectMixer(QNAudioEffectMixerListener listener) {
        return NativeRtc.createMixer();
    }

    private static void nativeDestroyAudioEffectMixer(long handle) {
        // mixers of the stand-in library hold nothing
    }

    private static long nativeCreateAudioSourceMixer(QNAudioSourceMixerListener listener) {
        return NativeRtc.createMixer();
    }

    private static void nativeDestroyAudioSourceMixer(long handle) {
        // mixers of the stand-in library hold nothing
    }
}
