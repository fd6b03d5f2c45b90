/*
 * Stand-in for Qiniu WebRTC's PeerConnectionFactory (org.qnwebrtc): the factory of peer connections; it holds its settings and a handle only.
 */
package org.qnwebrtc;

import android.content.Context;

import org.qnwebrtc.audio.AudioDeviceModule;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Nothing native is loaded or created here, unlike the library. initialize and the tracer calls do
 * nothing, the builder's settings are stored but never read, and the handle is only a counter
 * value that dispose sets to 0.
 */
public class PeerConnectionFactory {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private long nativeFactory = nextHandle.getAndIncrement();

    public static class InitializationOptions {
        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            private boolean enableInternalTracer;

            public Builder setEnableInternalTracer(boolean enable) {
                enableInternalTracer = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static class Options {
    }

    public static class Builder {
        private String platformPath;
        private VideoEncoderFactory encoderFactory;
        private VideoDecoderFactory decoderFactory;
        private Options options;
        private AudioDeviceModule audioDeviceModule;

        public Builder setPlatformPath(String path) {
            platformPath = path;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            encoderFactory = factory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            decoderFactory = factory;
            return this;
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule module) {
            audioDeviceModule = module;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }

    public static void initialize(InitializationOptions options) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void stopInternalTracingCapture() {
    }

    public static void shutdownInternalTracer() {
    }

    public long getNativeOwnedFactoryAndThreads() {
        return nativeFactory;
    }

    public void dispose() {
        nativeFactory = 0;
    }
}
