/*
 * Stand-in for Qiniu WebRTC's DefaultVideoDecoderFactory (org.qnwebrtc): the hardware/software decoder choice.
 */
package org.qnwebrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
