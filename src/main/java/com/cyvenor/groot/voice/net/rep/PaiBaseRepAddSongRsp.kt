/*
 * Requests a named song for a room by passing song code, room id, name and author in one map to
 * rep.apiService.addSong.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

/**
 * Description: 指定点歌
 */
internal class PaiBaseRepAddSongRsp(
        private val rep: PaiBaseRep,
        private val songCode: String,
        private val roomId: String,
        private val songName: String?,
        private val songAuthor: String?,
) {

    suspend operator fun invoke(): ApiResponse<Any> {
        // A null name or author stays in the map as a null entry; nothing here filters it out.
        val map = mapOf(
                "songCode" to songCode,
                "roomId" to roomId,
                "songName" to songName,
                "songAuthor" to songAuthor,
        )
        return rep.apiService.addSong(map)
    }

}
