/*
 * Action offered when the occupant's micState is 21; getName returns its fixed label.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic

class ForceUnMute(val mic: RoomMic, val roomInfo: PartyRoomMsg) : MicAction {
    private val label: String = "解禁"
    override fun getName(): String = label
}
