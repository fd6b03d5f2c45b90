/*
 * Action listed first for micIndex -1 and offered on open empty seats; keeps the mic and room.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic

class InviteMic(val mic: RoomMic, val roomInfo: PartyRoomMsg) : MicAction {
    override fun getName(): String = "邀请上麦"
}
