/*
 * Action offered only to the owner, for a player who is neither an admin nor the owner.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic

class SetAdmin(val mic: RoomMic, val roomInfo: PartyRoomMsg) : MicAction {
    override fun getName(): String = "设为管理"
}
