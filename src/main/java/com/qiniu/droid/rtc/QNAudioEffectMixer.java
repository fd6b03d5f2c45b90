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

    private static boolean nativeStartEffect(long handle, int effectID, String filePath) {
        return true;
    }

    private static boolean nativeStart(long handle, int effectID) {
        return true;
    }

    private static boolean nativeStop(long handle, int effectID) {
        return true;
    }

    private static boolean nativeStopAll(long handle) {
        return true;
    }

    private static void nativeSetPublishEnabled(long handle, int effectID, boolean enabled) {
        // the stand-in library carries no audio to mix
    }

    private static void nativeSetVolume(long handle, int effectID, float volume) {
        // the stand-in library carries no audio to mix
    }
}
