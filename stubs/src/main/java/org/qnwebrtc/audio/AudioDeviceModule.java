/*
 * Stand-in for Qiniu WebRTC's AudioDeviceModule (org.qnwebrtc.audio): the audio I/O a factory uses.
 */
package org.qnwebrtc.audio;

public interface AudioDeviceModule {
    void release();
}
