/*
 * Requests and gives up audio focus for media playback and turns focus changes into onStart and
 * onPause calls on an AudioListener. requestFocus uses the listener-based API up to Android O and
 * the AudioFocusRequest API above it. abandonFocus uses the same version split, so it releases
 * through whichever object the request created. The AudioManager is only fetched inside
 * requestFocus, so requestFocus must run before abandonFocus.
 */
package com.cyvenor.diana.sdk.api.audio.inner;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyvenor.diana.sdk.utils.MiniLog;

public class AudioFocusHelper {
    public final String tag = "audioFocus";
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public AudioFocusRequest focusRequest;

    /**
     * Builds a request for lasting focus gain with media/music attributes. The request is kept in
     * focusRequest because abandonAudioFocusRequest needs that same object. The method returns the
     * AudioManager result code, for example AUDIOFOCUS_REQUEST_GRANTED.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final int requestFocusWithRequest(final AudioListener listener) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int mFocusChange) {
                        MiniLog.d(tag, "" + mFocusChange);
                        // Every gain kind resumes playback and every loss kind pauses it, so a
                        // duck-able loss is treated as a full pause rather than lowering the
                        // volume.
                        switch (mFocusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN:
                            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                                //重新等到焦点，可重新播放音频
                                listener.onStart();
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                //失去焦点，暂停音频
                                listener.onPause();
                                break;
                        }
                    }
                })
                .build();
        return audioManager.requestAudioFocus(focusRequest);
    }

    public final int requestFocusLegacy(@NonNull final AudioListener listener) {
        // The listener is built only once. Later calls reuse the first one, so an AudioListener
        // passed on a later call is not wired in. The legacy abandon call matches focus by this
        // same listener instance.
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            //重新等到焦点，可重新播放音频
                            listener.onStart();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            //失去焦点，暂停音频
                            listener.onPause();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonFocus() {
        try {
            // Uses the same threshold as requestFocus, so Android O itself goes through the legacy
            // path in both methods.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocus(focusListener);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
            // Clearing the fields means the next requestFocus fetches the AudioManager again and
            // builds a new listener or request.
            audioManager = null;
            focusListener = null;
            focusRequest = null;
        } catch (Exception e) {
            // If abandoning throws, the error is only logged and the fields keep their old values.
            MiniLog.e(e);
        }
    }

    /**
     * The context is used only when no AudioManager is cached yet. The return value is the result
     * code from whichever request path ran.
     */
    public int requestFocus(Context context, @NonNull AudioListener listener) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        int ret;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            ret = requestFocusLegacy(listener);
        } else {
            ret = requestFocusWithRequest(listener);
        }
        return ret;
    }

    public interface AudioListener {
        void onStart();

        void onPause();
    }
}
