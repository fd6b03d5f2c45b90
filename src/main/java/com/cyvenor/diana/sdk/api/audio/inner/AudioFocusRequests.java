/*
 * Returns a new platform AudioFocusRequest.Builder created for the given focus-gain value.
 */
package com.cyvenor.diana.sdk.api.audio.inner;

import android.media.AudioFocusRequest;

public final class AudioFocusRequests {

    public static AudioFocusRequest.Builder newBuilder(final int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
