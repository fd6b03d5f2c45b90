/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.QNMicrophoneAudioTrack;
import com.qiniu.droid.rtc.QNMicrophoneEventListener;

import org.qnwebrtc.CalledByNative;

public class MicrophoneAudioTrackImpl extends LocalAudioTrackImpl implements QNMicrophoneAudioTrack {
    private QNMicrophoneEventListener microphoneEventListener;

    @CalledByNative
    public MicrophoneAudioTrackImpl(long handle) {
        super(handle);
    }

    @Override
    public synchronized void setMicrophoneEventListener(QNMicrophoneEventListener listener) {
        microphoneEventListener = listener;
    }

    @CalledByNative
    public void onMicrophoneError(int errorCode, String errorMessage) {
        QNMicrophoneEventListener listener = microphoneEventListener;
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }
}
