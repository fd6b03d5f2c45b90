// Stand-in for Agora's RTC engine (io.agora.rtc2.RtcEngine): its native library doesn't load on a
// host JVM, so this engine carries no audio. It keeps the channel, role and audio switches it is
// given and answers joins and leaves through the event handler, as the real engine does.
package io.agora.rtc2;

public class RtcEngine {
    private final RtcEngineConfig config;
    private String channel;
    private int uid;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private boolean inEarMonitoring;
    private int audioEffectPreset = Constants.AUDIO_EFFECT_OFF;

    protected RtcEngine(RtcEngineConfig config) {
        this.config = config;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mAppId == null || config.mAppId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        return new RtcEngine(config);
    }

    public static void destroy() {}

    public int setChannelProfile(int profile) { return 0; }

    public int setClientRole(int role) {
        this.role = role;
        return 0;
    }

    public int getClientRole() { return role; }

    public int joinChannel(String token, String channelId, String optionalInfo, int optionalUid) {
        if (channelId == null || channelId.isEmpty()) return -2;
        if (channel != null) return -17;
        channel = channelId;
        uid = optionalUid != 0 ? optionalUid : Math.abs(channelId.hashCode() % 100000) + 1;
        if (config.mEventHandler != null) config.mEventHandler.onJoinChannelSuccess(channelId, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        channel = null;
        if (config.mEventHandler != null) config.mEventHandler.onLeaveChannel();
        return 0;
    }

    public String getChannel() { return channel; }

    public int getUid() { return uid; }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public boolean isLocalAudioEnabled() { return localAudioEnabled; }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public boolean isLocalAudioMuted() { return localAudioMuted; }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public boolean isRemoteAudioMuted() { return remoteAudioMuted; }

    public int enableInEarMonitoring(boolean enabled) {
        inEarMonitoring = enabled;
        return 0;
    }

    public boolean isInEarMonitoring() { return inEarMonitoring; }

    public int setAudioEffectPreset(int preset) {
        audioEffectPreset = preset;
        return 0;
    }

    public int getAudioEffectPreset() { return audioEffectPreset; }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) { return 0; }
}
