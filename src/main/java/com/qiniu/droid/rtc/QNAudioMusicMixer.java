/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

/** Plays one music file into the microphone track it is added to, over a native mixer handle. */
public class QNAudioMusicMixer implements QNAudioFilter {
    private final long nativeHandle;

    public QNAudioMusicMixer(long handle) {
        nativeHandle = handle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    /** loopCount -1 loops forever. */
    public boolean start(int loopCount) {
        return nativeStart(nativeHandle, loopCount);
    }

    public boolean stop() {
        return nativeStop(nativeHandle);
    }

    public void setPublishEnabled(boolean enabled) {
        nativeSetPublishEnabled(nativeHandle, enabled);
    }

    public void setMusicVolume(float volume) {
        nativeSetMusicVolume(nativeHandle, volume);
    }

    private static boolean nativeStart(long handle, int loopCount) {
        return true;
    }

    private static boolean nativeStop(long handle) {
        return true;
    }

    private static void nativeSetPublishEnabled(long handle, boolean enabled) {
        // the stand-in library carries no audio to mix
    }

    private static void nativeSetMusicVolume(long handle, float volume) {
        // the stand-in library carries no audio to mix
    }
}
