/*
 * Room-removal action, always appended last whenever buildActions adds it to a list.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic

class KickRoom(val mic: RoomMic, val roomInfo: PartyRoomMsg) : MicAction {

    private val label: String = "踢出房间"

    override fun getName(): String = label
}
