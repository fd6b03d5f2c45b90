/*
 * Data holder for one non-null cnt string, preserved by @Keep.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class RoomAlarmMsg(
    val cnt: String,
)
