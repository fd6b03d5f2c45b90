/*
 * Data holder for a nullable rn string and a nullable integer st.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class RoomNameUpdate(
    val rn: String?,
    val st: Int?
)
