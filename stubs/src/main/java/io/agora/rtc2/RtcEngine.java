// Stand-in for Agora's RTC engine (io.agora.rtc2.RtcEngine): its native library doesn't load on a
// host JVM, so this engine carries no audio. It keeps the channel, role and audio switches it is
// given and answers joins and leaves through the event handler, as the real engine does.
package io.agora.rtc2;

public class RtcEngine {
    protected final RtcEngineConfig config;
    private String channel;
    protected int uid;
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
        // Agora's server assigns a uid when given 0; here it comes from the channel id's hash,
        // e.g. -123456 gives 23456 + 1 = 23457.
        uid = optionalUid != 0 ? optionalUid : Math.abs(channelId.hashCode() % 100000) + 1;
        // Agora reports joins and leaves later on its callback thread; this stub calls the handler
        // before the method returns.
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

    // The members below serve the mini-app voice chat (diana rtc_s): joins by user account report
    // the registration and the connection state, and user accounts map to uids in this engine.
    protected final java.util.Map<Integer, String> accounts = new java.util.HashMap<>();
    private int mixingVolume = 100;

    public static synchronized RtcEngine create(android.content.Context context, String appId,
                                                IRtcEngineEventHandler handler) throws Exception {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = context;
        config.mAppId = appId;
        config.mEventHandler = handler;
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        return new RtcEngineEx(config);
    }

    /**
     * Agora returns a text per code; this stub gives only "error " and the number.
     */
    public static String getErrorDescription(int error) { return "error " + error; }

    public int setParameters(String parameters) { return 0; }

    public int setAudioScenario(int scenario) { return 0; }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speakerphone) { return 0; }

    public int adjustPlaybackSignalVolume(int volume) { return 0; }

    public int renewToken(String token) { return 0; }

    public int updateChannelMediaOptions(ChannelMediaOptions options) { return 0; }

    public int muteRemoteAudioStream(int uid, boolean muted) { return 0; }

    public int joinChannelWithUserAccount(String token, String channelId, String userAccount,
                                          ChannelMediaOptions options) {
        if (userAccount == null || userAccount.isEmpty()) return -2;
        int result = joinChannel(token, channelId, null, Math.abs(userAccount.hashCode() % 100000) + 1);
        if (result != 0) return result;
        accounts.put(uid, userAccount);
        IRtcEngineEventHandler handler = config.mEventHandler;
        if (handler != null) {
            handler.onLocalUserRegistered(uid, userAccount);
            // Agora reports CONNECTING before CONNECTED; this stub reports only CONNECTED, after
            // onJoinChannelSuccess and onLocalUserRegistered.
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, 0);
        }
        return 0;
    }

    public int getUserInfoByUid(int uid, UserInfo userInfo) {
        String account = accounts.get(uid);
        if (account == null || userInfo == null) return -2;
        userInfo.uid = uid;
        userInfo.userAccount = account;
        return 0;
    }

    public int getUserInfoByUserAccount(String userAccount, UserInfo userInfo) {
        for (java.util.Map.Entry<Integer, String> entry : accounts.entrySet()) {
            if (entry.getValue().equals(userAccount) && userInfo != null) {
                userInfo.uid = entry.getKey();
                userInfo.userAccount = userAccount;
                return 0;
            }
        }
        return -2;
    }

    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan,
                          double gain, boolean publish) { return 0; }

    public int stopAllEffects() { return 0; }

    public int unloadAllEffects() { return 0; }

    public int startAudioMixing(String filePath, boolean loopback, int cycle) {
        IRtcEngineEventHandler handler = config.mEventHandler;
        // Agora opens the file and reports its state later, or a failure; here PLAYING is reported
        // at once whatever the path.
        if (handler != null) handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING, 0);
        return 0;
    }

    public int stopAudioMixing() { return 0; }

    public int adjustAudioMixingPlayoutVolume(int volume) {
        mixingVolume = volume;
        return 0;
    }
}
