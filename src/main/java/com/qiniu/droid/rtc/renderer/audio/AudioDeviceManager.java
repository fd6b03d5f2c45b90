/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.renderer.audio;

import android.content.Context;
import android.media.AudioManager;

import com.qiniu.droid.rtc.model.QNAudioDevice;

/** Picks the audio route (speaker, earpiece, headset) and tells the listener when it changes. */
public class AudioDeviceManager {
    public OnAudioRouteChangedListener listener;
    private final AudioManager audioManager;
    private QNAudioDevice device = QNAudioDevice.NONE;

    public AudioDeviceManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setSpeakerphoneOn(boolean on) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
        QNAudioDevice next = on ? QNAudioDevice.SPEAKER_PHONE : QNAudioDevice.EARPIECE;
        if (next != device) {
            device = next;
            if (listener != null) {
                listener.onRouteChanged(next);
            }
        }
    }

    public QNAudioDevice getDevice() {
        return device;
    }

    public void stop() {
        device = QNAudioDevice.NONE;
    }
}
