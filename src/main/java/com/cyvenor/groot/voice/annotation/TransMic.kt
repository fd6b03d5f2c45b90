/*
 * Seat-change action pairing a source oldMic with a target newMic; buildActions always passes
 * getOwnerMic() as oldMic.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic

class TransMic(val oldMic: RoomMic, val newMic: RoomMic, val roomInfo: PartyRoomMsg) : MicAction {
    private val label: String = "换位"
    override fun getName(): String {
        return label
    }
}
