/*
 * Data holder pairing a non-null pid string with an integer et.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class RoomAdminUpdate(
    /**
     * 被修改的房间管理员pid
     */
    val pid: String,
    val et: Int
)
