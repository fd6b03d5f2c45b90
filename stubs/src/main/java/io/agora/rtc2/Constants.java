// Stand-in for Agora's RTC constants (io.agora.rtc2): the roles and presets the app passes.
package io.agora.rtc2;

/**
 * Holds only the few Agora constants the app passes, far fewer than the SDK class has.
 */
public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int AUDIO_EFFECT_OFF = 0;
    public static final int ERR_OK = 0;
    public static final int AUDIO_SCENARIO_CHATROOM = 5;
    public static final int AUDIO_MIXING_STATE_PLAYING = 710;
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    public static final int CONNECTION_STATE_RECONNECTING = 4;
    public static final int CONNECTION_STATE_FAILED = 5;
}
