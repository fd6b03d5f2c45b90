/*
 * Data holder for a single nullable integer rm, preserved by @Keep.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class RoomModeUpdate(
    val rm: Int?
)
