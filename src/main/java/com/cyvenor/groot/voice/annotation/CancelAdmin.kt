/*
 * Offered by buildActions when the target player is an admin; keeps the mic and room it was built
 * for.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic

class CancelAdmin(val mic: RoomMic, val roomInfo: PartyRoomMsg) : MicAction {
    override fun getName(): String = "取消管理"
}
