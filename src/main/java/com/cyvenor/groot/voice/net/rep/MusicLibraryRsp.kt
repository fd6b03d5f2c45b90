/*
 * Fetches the playlist of the given music library as a MusicCount through the API service.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.MusicCount

suspend fun PaiBaseRep.musicLibraryRsp(libraryId: String): ApiResponse<MusicCount> {
    val apiService = this.apiService()
    return apiService.getPlaylist(libraryId)
}
