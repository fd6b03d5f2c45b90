/*
 * Holds one tracking event record. Event type, project, page, event name, player id and action are
 * filled by defaults, so callers need only pass the room, live, index, suuid, play-time and
 * transient fields.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep
import com.blankj.utilcode.util.GsonUtils
import com.cyvenor.groot.voice.global.VoiceBuddyFactory

/**
 * guildId, timeStamp and micIndex are JVM-transient, so Gson skips them by default; ext_json still
 * carries guildId as a string, "null" when guildId is null.
 */
@Keep
data class VoiceHeatBreak constructor(
    val `$event_typ`: String = "track",
    val `$project`: String = "forest_evol",
    val ref_page_name: String? = "",
    val `$page_name`: String? = "voiceroom",
    val `$event_name`: String? = "hb",
    val `$player_id`: String? = VoiceBuddyFactory.buddy.playerId,
    val room_id: String?,
    val live_id: String,
    val action: String = "mic_hb",
    var idx: Int,
    val suuid: String,
    val `$play_time`: Long,
    @Transient
    val guildId: Long?,
    @Transient
    val timeStamp: Long,
    @Transient
    val micIndex: Int,
    private val ext_json: String = GsonUtils.toJson(mapOf("guild_id" to guildId.toString()))
)
