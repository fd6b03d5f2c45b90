// Stand-in for Agora's RTC engine event handler (io.agora.rtc2): the callbacks the stand-in engine makes.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    /**
     * Agora's handler has only onLeaveChannel(RtcStats); the stub engine calls this no-argument
     * form on leave, never the RtcStats one.
     */
    public void onLeaveChannel() {}

    public void onUserJoined(int uid, int elapsed) {}

    public void onUserOffline(int uid, int reason) {}

    public void onError(int err) {}

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}

    public static class RtcStats {
        public int totalDuration;
    }

    public void onLeaveChannel(RtcStats stats) {}

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onLocalUserRegistered(int uid, String userAccount) {}

    public void onUserInfoUpdated(int uid, UserInfo userInfo) {}

    public void onConnectionStateChanged(int state, int reason) {}

    public void onConnectionLost() {}

    public void onConnectionInterrupted() {}

    public void onTokenPrivilegeWillExpire(String token) {}

    public void onAudioMixingStateChanged(int state, int reason) {}

    public void onAudioRouteChanged(int routing) {}

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {}
}
