// Stand-in for Agora's leave options (io.agora.rtc2).
package io.agora.rtc2;

public class LeaveChannelOptions {
    public boolean stopMicrophoneRecording = true;
}
