// Stand-in for Agora's RTC constants (io.agora.rtc2): the roles and presets the app passes.
package io.agora.rtc2;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int AUDIO_EFFECT_OFF = 0;
}
