/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import android.content.Context;

import com.qiniu.droid.rtc.core.QNRTCNative;
import com.qiniu.droid.rtc.core.RemoteAudioMixer;
import com.qiniu.droid.rtc.utils.PeerConnectionFactoryUtils;

/** The SDK's entry: one engine per process, set up by init and torn down by deinit. */
public class QNRTC {
    private static volatile boolean speakerphoneMuted;
    private static QNRTCEventListener eventListener;

    public static void init(Context context, QNRTCSetting setting, QNRTCEventListener listener) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        RemoteAudioMixer.setApplicationContext(appContext);
        eventListener = listener;
        QNRTCNative.init(setting, appContext.getFilesDir().getPath(), false,
                new PeerConnectionFactoryUtils.Builder().setContext(appContext).setSetting(setting));
    }

    /** Safe to call before init: only an initialised engine is torn down. */
    public static void deinit() {
        if (QNRTCNative.getNativeHandle() != 0) {
            QNRTCNative.deInit();
        }
        eventListener = null;
    }

    public static QNRTCClient createClient(QNClientEventListener listener) {
        return createClient(new QNRTCClientConfig(), listener);
    }

    public static QNRTCClient createClient(QNRTCClientConfig config, QNClientEventListener listener) {
        return new QNRTCClient(QNRTCNative.createClient(config, listener));
    }

    public static QNMicrophoneAudioTrack createMicrophoneAudioTrack(QNMicrophoneAudioTrackConfig config) {
        return QNRTCNative.createMicrophoneAudioTrack(config);
    }

    public static QNAudioMusicMixer createAudioMusicMixer(String musicPath, QNAudioMusicMixerListener listener) {
        return new QNAudioMusicMixer(QNRTCNative.createAudioMusicMixer(musicPath, listener));
    }

    public static QNAudioEffectMixer createAudioEffectMixer(QNAudioEffectMixerListener listener) {
        return new QNAudioEffectMixer(QNRTCNative.createAudioEffectMixer(listener));
    }

    /** Mutes what remote users say on this device; the local microphone is not affected. */
    public static void setSpeakerphoneMuted(boolean muted) {
        speakerphoneMuted = muted;
        RemoteAudioMixer.getInstance().setPlayoutMuted(muted);
    }

    public static boolean isSpeakerphoneMuted() {
        return speakerphoneMuted;
    }

    public static void setLogFileEnabled(boolean enabled) {
        Context context = RemoteAudioMixer.getApplicationContext();
        QNRTCNative.setLogConfig(new QNLogConfig(context == null ? null : context.getFilesDir().getPath(), enabled));
    }

    public static String getSdkVersion() {
        return QNRTCNative.getSdkVersion();
    }
}
