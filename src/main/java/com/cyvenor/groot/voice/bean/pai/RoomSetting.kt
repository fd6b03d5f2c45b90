/*
 * Holds a room's settings as an immutable value, with separate audit status and audit id for the
 * announcement and the room name; every field except roomId may be null.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class RoomSetting(
    val roomId: String,
    val announcement: String?, //公告
    val annAuditStatus: Int?, //公告审核状态
    val roomName: String?, //房间名
    val nameAuditStatus: Int?,//房间名审核状态
    val coverId: String?,
    val backgroundName: String?, //背景图名字
    val backgroundId: String?, //背景图Id
    val visibilityStatus: Int?,
    val isPaiVip: Boolean?,
    val annAuditId: String?,
    val nameAuditId: String?,
    val micMode: Int?,
)
