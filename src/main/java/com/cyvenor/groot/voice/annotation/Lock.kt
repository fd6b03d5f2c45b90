/*
 * Action offered to an owner or admin for an empty seat whose slot state is 10.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic

class Lock(val mic: RoomMic, val roomInfo: PartyRoomMsg) : MicAction {
    private val label: String = "锁麦"
    override fun getName(): String {
        return label
    }
}
