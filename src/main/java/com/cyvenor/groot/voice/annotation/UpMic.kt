/*
 * Take-seat action for empty, unlocked seats, offered to viewers who are not seated.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic

class UpMic(val mic: RoomMic, val roomInfo: PartyRoomMsg) : MicAction {

    private val label: String = "上麦"

    override fun getName(): String = label
}
