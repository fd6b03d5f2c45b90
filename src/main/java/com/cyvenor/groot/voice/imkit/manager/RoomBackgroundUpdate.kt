/*
 * Data holder for one non-null bg string, preserved by @Keep.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class RoomBackgroundUpdate(
    val bg: String
)
