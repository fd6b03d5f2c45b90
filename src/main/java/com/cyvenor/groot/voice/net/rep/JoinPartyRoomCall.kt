/*
 * Callable wrapper that joins a voice room, either the given one or a random one.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg

//直接加入指定的voice的房间或者随及加入房间
class JoinPartyRoomCall constructor(private val roomId: String?, private val rep: PaiBaseRep, private val rtcRoomId: String) {

    /**
     * A null, empty or whitespace-only roomId goes to randomJoinRoom with only rtcRoomId, so a
     * roomId of " " joins at random.
     */
    suspend operator fun invoke(): ApiResponse<PartyRoomMsg> {
        return if (roomId.isNullOrBlank()) {
            PaiBaseRep.apiServiceFrom(rep).randomJoinRoom(mapOf("rtcRoomId" to rtcRoomId))
        } else {
            PaiBaseRep.apiServiceFrom(rep).joinRoom(mapOf("roomId" to roomId,"rtcRoomId" to rtcRoomId))
        }
    }
}
