// Stand-in for Agora's connection of an extra channel (io.agora.rtc2).
package io.agora.rtc2;

public class RtcConnection {
    public String channelId;
    public int localUid;
}
