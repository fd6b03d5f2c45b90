/*
 * Action offered to an owner or admin for a seat occupied by an ordinary player.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic

class KickOff(val mic: RoomMic, val roomInfo: PartyRoomMsg) : MicAction {
    private val label: String = "踢麦"
    override fun getName(): String = label
}
