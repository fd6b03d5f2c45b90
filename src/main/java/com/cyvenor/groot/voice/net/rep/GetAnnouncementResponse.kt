/*
 * Loads a room's announcement; roomId is passed directly rather than in a parameter map.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.Announcement

suspend fun PaiBaseRep.getAnnouncementResponse(roomId: String): ApiResponse<Announcement> {
    return apiService.getAnnouncement(roomId)
}
