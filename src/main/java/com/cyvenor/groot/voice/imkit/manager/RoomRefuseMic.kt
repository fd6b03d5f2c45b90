/*
 * Data holder for two non-null strings, pid and nn, preserved by @Keep.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class RoomRefuseMic(
    val pid: String,
    val nn: String
)
