// Stand-in for Agora's multi-channel engine (io.agora.rtc2.RtcEngineEx): an extra channel joined
// by user account on a connection, answered through its own handler; it carries no audio.
package io.agora.rtc2;

public class RtcEngineEx extends RtcEngine {

    protected RtcEngineEx(RtcEngineConfig config) {
        super(config);
    }

    public int joinChannelWithUserAccountEx(String token, String channelId, String userAccount,
                                            ChannelMediaOptions options, IRtcEngineEventHandler handler) {
        if (channelId == null || channelId.isEmpty() || userAccount == null || userAccount.isEmpty()) return -2;
        // The uid is derived here from a hash of channel and account, always 1 to 100000, and the
        // join reported at once, whereas Agora's engine reports it asynchronously.
        int subUid = Math.abs((channelId + userAccount).hashCode() % 100000) + 1;
        accounts.put(subUid, userAccount);
        if (handler != null) handler.onJoinChannelSuccess(channelId, subUid, 0);
        return 0;
    }

    public int leaveChannelEx(RtcConnection connection) {
        return leaveChannelEx(connection, new LeaveChannelOptions());
    }

    public int leaveChannelEx(RtcConnection connection, LeaveChannelOptions options) {
        if (connection != null) accounts.remove(connection.localUid);
        return 0;
    }

    public int updateChannelMediaOptionsEx(ChannelMediaOptions options, RtcConnection connection) { return 0; }

    public int muteLocalAudioStreamEx(boolean muted, RtcConnection connection) { return 0; }

    public int muteAllRemoteAudioStreamsEx(boolean muted, RtcConnection connection) { return 0; }

    public int enableAudioVolumeIndicationEx(int interval, int smooth, boolean reportVad, RtcConnection connection) { return 0; }
}
