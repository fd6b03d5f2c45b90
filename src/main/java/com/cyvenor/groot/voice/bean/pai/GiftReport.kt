/*
 * Immutable tracking payload for a voice-room gift event; every field but room_id has a default,
 * so callers usually supply only the room.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class GiftReport(
    val `$event_typ`: String = "track",
    val `$project`: String = "forest_evol",
    //上一页面
    val ref_page_name: String? = "",
    val `$page_name`: String? = "voiceroom",
    val `$event_name`: String? = "page",
    val `$element_id`: String? = "gift",
    /**
     * 聊天室的id
     */
    val room_id: String?
)
