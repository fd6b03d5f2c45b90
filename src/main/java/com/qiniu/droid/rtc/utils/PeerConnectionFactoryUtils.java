/*
 * Builds the one WebRTC PeerConnectionFactory for the SDK from the app context, the user settings
 * and the SDK config, then hands its native pointer to native code. The constructor does the setup
 * in a fixed order: global encoder flags, library initialization, codec factory choice, audio
 * mixer config, and then the audio device module. Native code creates this object through the
 * Builder, reads the factory pointer, and calls dispose() when finished. After dispose() the
 * pointer reads as 0.
 */
package com.qiniu.droid.rtc.utils;

import android.content.Context;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.core.RemoteAudioMixer;

import org.qnwebrtc.CalledByNative;
import org.qnwebrtc.DefaultVideoDecoderFactory;
import org.qnwebrtc.DefaultVideoEncoderFactory;
import org.qnwebrtc.HardwareVideoEncoderFactory;
import org.qnwebrtc.MediaCodecVideoEncoder;
import org.qnwebrtc.PeerConnectionFactory;

public class PeerConnectionFactoryUtils {

    private PeerConnectionFactory factory;

    public PeerConnectionFactoryUtils(Context context,
                                      QNRTCSetting setting,
                                      RTCSdkConfig config) {
        // config and setting are used at once, so both must have been set on the Builder before
        // create().
        RtcLogger.info("config: " + config.toString());
        if (setting.isEncoderQualityMode()) {
            RtcLogger.info("Encoder Quality mode");
            MediaCodecVideoEncoder.setEncodeQualityMode();
        }

        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .setEnableInternalTracer(false)
                        .createInitializationOptions());
        PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder();
        builder.setPlatformPath(context.getFilesDir().getPath());
        // This static flag is set before the factory is built, so it applies to every hardware
        // encoder the factory creates.
        HardwareVideoEncoderFactory.FORCE_USE_NV12_COLOR_FORMAT = config.hardwareEncoderUseNV12;
        RtcLogger.info("config encoder: " + config.encoderType + ", decoder: "
                + config.decoderType + ", settingHwEnabled:" + setting.isHWCodecEnabled());
        // With no encoder type configured, the user's hardware setting decides: the last argument
        // is true when hardware codecs are disabled. For a configured H264 type it is true only
        // for SoftwareH264WithFallback. Any other type leaves the builder's default encoder
        // factory in place.
        if (config.encoderType == RTCSdkConfig.VideoEncoderType.Invalid) {
            builder.setVideoEncoderFactory(
                    new DefaultVideoEncoderFactory(RemoteAudioMixer.getEglContext(),
                            false, true, !setting.isHWCodecEnabled()));
        } else if (config.encoderType == RTCSdkConfig.VideoEncoderType.HardwareH264
                || config.encoderType == RTCSdkConfig.VideoEncoderType.SoftwareH264WithFallback) {
            builder.setVideoEncoderFactory(
                    new DefaultVideoEncoderFactory(RemoteAudioMixer.getEglContext(),
                            false, true, (config.encoderType ==
                            RTCSdkConfig.VideoEncoderType.SoftwareH264WithFallback)));
        }

        // Only these two decoder types install the default decoder factory, which shares the
        // mixer's EGL context. Other types keep the builder's default.
        if (config.decoderType == RTCSdkConfig.VideoDecoderType.Invalid
                || config.decoderType == RTCSdkConfig.VideoDecoderType.HardwareH264)
            builder.setVideoDecoderFactory(new DefaultVideoDecoderFactory(RemoteAudioMixer.getEglContext()));

        // The config is applied to the mixer before its audio device module is read on the
        // following lines.
        RemoteAudioMixer.applyConfig(config);

        builder.setOptions(null);
        builder.setAudioDeviceModule(RemoteAudioMixer.getInstance().audioDeviceModule);
        factory = builder.createPeerConnectionFactory();
        RtcLogger.info("Peer connection factory created.");
    }

    @CalledByNative
    public void dispose() {
        // Tracing is shut down even if the factory was already disposed, and the factory itself is
        // disposed only once.
        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
    }

    @CalledByNative
    public long getPeerConnectionFactory() {
        return factory != null ? factory.getNativeOwnedFactoryAndThreads() : 0;
    }

    @CalledByNative
    public void updateConfig(RTCSdkConfig config) {
        RemoteAudioMixer.refreshConfig();
    }

    /**
     * Fluent holder for the three constructor inputs. create() passes whatever has been set,
     * including nulls, straight to the constructor.
     */
    public static class Builder {
        private Context context;
        private QNRTCSetting setting;
        private RTCSdkConfig config;

        @CalledByNative("Builder")
        public PeerConnectionFactoryUtils create() {
            return new PeerConnectionFactoryUtils(context, setting, config);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSetting(QNRTCSetting setting) {
            this.setting = setting;
            return this;
        }

        @CalledByNative("Builder")
        public Builder setConfig(RTCSdkConfig config) {
            this.config = config;
            return this;
        }
    }

}
