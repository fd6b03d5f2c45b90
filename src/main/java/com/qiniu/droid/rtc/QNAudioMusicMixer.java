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

    private static native boolean nativeStart(long handle, int loopCount);

    private static native boolean nativeStop(long handle);

    private static native void nativeSetPublishEnabled(long handle, boolean enabled);

    private static native void nativeSetMusicVolume(long handle, float volume);
}
