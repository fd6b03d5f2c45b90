/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.renderer.audio;

/** The engine's side of a mixer: its native handle, released before the handle is destroyed. */
public class RTCAudioEffectMixer {
    public long nativeHandle;

    public RTCAudioEffectMixer(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public void release() {
        nativeHandle = 0;
    }
}
