/*
 * Callable wrapper that requests the live id for one room.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

//获取liveId
class GetLiveIdCall constructor(
        private val rep: PaiBaseRep,
        private val roomId: String,
) {

    suspend operator fun invoke(): ApiResponse<String> {
        // The room id is sent as a one-entry map under the key roomId.
        return PaiBaseRep.apiServiceFrom(rep).getLiveId(mapOf("roomId" to roomId))
    }
}
