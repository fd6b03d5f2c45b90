/*
 * Action offered to an owner or admin for an empty seat whose slot state is 20.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic

class UnLock(val mic: RoomMic, val roomInfo: PartyRoomMsg) : MicAction {

    private val label: String = "解锁"

    override fun getName(): String = label
}
