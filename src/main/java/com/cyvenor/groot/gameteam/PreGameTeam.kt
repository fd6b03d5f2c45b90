/*
 * Carries one non-null room identifier string, with its member name preserved by @Keep.
 */
package com.cyvenor.groot.gameteam

import androidx.annotation.Keep

@Keep
data class PreGameTeam(
    val roomId: String,
)
