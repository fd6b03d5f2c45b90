/*
 * Data holder with three nullable fields: gid, gn and source.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class RoomGameChanged(
    val gid: String?,
    val gn: String?,
    val source: Int?,
)
