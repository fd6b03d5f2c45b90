/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import java.util.HashMap;
import java.util.Map;

public class QNMediaRelayConfiguration {
    /** Room name -> room token of each room to relay into. */
    private final Map<String, String> destRoomInfos = new HashMap<>();

    public void addDestRoomInfo(String roomName, String token) {
        destRoomInfos.put(roomName, token);
    }

    public Map<String, String> getDestRoomInfos() {
        return destRoomInfos;
    }
}
