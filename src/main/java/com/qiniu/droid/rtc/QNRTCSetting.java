/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

/**
 * Holds engine-wide options for QNRTC.init, which hands the same instance to the native init and
 * to the peer connection factory builder. Each setter stores one value and returns this so calls
 * chain, and each getter reads it back. Defaults are hardware codecs on, resolution not
 * maintained, encoder quality mode off, UDP forced and the DEFAULT audio scene.
 */
public class QNRTCSetting {
    public enum TransportPolicy {
        FORCE_UDP,
        FORCE_TCP,
        PREFER_UDP
    }

    private boolean hwCodecEnabled = true;
    private boolean maintainResolution = false;
    private boolean encoderQualityMode = false;
    private TransportPolicy transportPolicy = TransportPolicy.FORCE_UDP;
    private QNAudioScene audioScene = QNAudioScene.DEFAULT;
    /**
     * Stays null until a directory is set; since null is also the default, passing null restores
     * it.
     */
    private String customSharedLibraryDir;

    /**
     * Chaining example: new
     * QNRTCSetting().setHWCodecEnabled(false).setTransportPolicy(TransportPolicy.FORCE_TCP) yields
     * one setting with both values changed.
     */
    public QNRTCSetting setHWCodecEnabled(boolean enabled) {
        hwCodecEnabled = enabled;
        return this;
    }

    public boolean isHWCodecEnabled() {
        return hwCodecEnabled;
    }

    public QNRTCSetting setMaintainResolution(boolean maintain) {
        maintainResolution = maintain;
        return this;
    }

    public boolean isMaintainResolution() {
        return maintainResolution;
    }

    public QNRTCSetting setEncoderQualityMode(boolean qualityMode) {
        encoderQualityMode = qualityMode;
        return this;
    }

    public boolean isEncoderQualityMode() {
        return encoderQualityMode;
    }

    public QNRTCSetting setTransportPolicy(TransportPolicy policy) {
        transportPolicy = policy;
        return this;
    }

    public TransportPolicy getTransportPolicy() {
        return transportPolicy;
    }

    public QNRTCSetting setAudioScene(QNAudioScene scene) {
        audioScene = scene;
        return this;
    }

    public QNAudioScene getAudioScene() {
        return audioScene;
    }

    public QNRTCSetting setCustomSharedLibraryDir(String dir) {
        customSharedLibraryDir = dir;
        return this;
    }

    public String getCustomSharedLibraryDir() {
        return customSharedLibraryDir;
    }
}
