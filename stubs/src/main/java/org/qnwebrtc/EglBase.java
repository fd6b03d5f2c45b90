/*
 * Stand-in for Qiniu WebRTC's EglBase (org.qnwebrtc): the GL context that renderers and codecs share (none here).
 */
package org.qnwebrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        return new EglBase() {
        };
    }

    default void release() {
    }
}
