/*
 * Extension appended to recorded voice file names.
 */
package com.cyvenor.im.sdk.base.utils.audio;

public final class AudioConstants {

    public static final String AUDIO_FORMAT = ".amr";
}
