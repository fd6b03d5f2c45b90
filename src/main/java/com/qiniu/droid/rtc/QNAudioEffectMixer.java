/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

/** Plays short effect files, each under its own id, into the track it is added to. */
public class QNAudioEffectMixer implements QNAudioFilter {
    private final long nativeHandle;

    public QNAudioEffectMixer(long handle) {
        nativeHandle = handle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public QNAudioEffect createAudioEffect(int effectID, String filePath) {
        return new QNAudioEffect(effectID, filePath);
    }

    public boolean start(QNAudioEffect effect) {
        return nativeStartEffect(nativeHandle, effect.getID(), effect.getFilePath());
    }

    public boolean start(int effectID) {
        return nativeStart(nativeHandle, effectID);
    }

    public boolean stop(int effectID) {
        return nativeStop(nativeHandle, effectID);
    }

    public boolean stopAll() {
        return nativeStopAll(nativeHandle);
    }

    public void setPublishEnabled(int effectID, boolean enabled) {
        nativeSetPublishEnabled(nativeHandle, effectID, enabled);
    }

    public void setVolume(int effectID, float volume) {
        nativeSetVolume(nativeHandle, effectID, volume);
    }

    private static native boolean nativeStartEffect(long handle, int effectID, String filePath);

    private static native boolean nativeStart(long handle, int effectID);

    private static native boolean nativeStop(long handle, int effectID);

    private static native boolean nativeStopAll(long handle);

    private static native void nativeSetPublishEnabled(long handle, int effectID, boolean enabled);

    private static native void nativeSetVolume(long handle, int effectID, float volume);
}
