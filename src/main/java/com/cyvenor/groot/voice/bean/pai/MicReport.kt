/*
 * Tracking payload for a voice-room mic event; the caller must supply the event name, element id,
 * room, uploader and live id.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep
import com.blankj.utilcode.util.GsonUtils

/**
 * $player_id defaults to up_uid, and ext_json wraps guildId as a string: 42 gives
 * {"guild_id":"42"}, and null gives "null". The JVM transient flag keeps guildId itself out of
 * Gson output.
 */
@Keep
data class MicReport(
    val `$event_typ`: String = "track",
    val `$project`: String = "forest_evol",
    //上一页面
    val ref_page_name: String? = "",
    val `$page_name`: String? = "voiceroom",
    val `$event_name`: String?,
    val `$element_id`: String?,
    val room_id: String?,
    val up_uid: String?,
    val live_id:String,
    @Transient
    val guildId: Long?,
    val `$player_id`: String? = up_uid,
    private val ext_json: String = GsonUtils.toJson(mapOf("guild_id" to guildId.toString()))
)
