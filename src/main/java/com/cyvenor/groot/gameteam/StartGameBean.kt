/*
 * Carries a single non-null miniAppid string, kept intact by @Keep.
 */
package com.cyvenor.groot.gameteam

import androidx.annotation.Keep

@Keep
data class StartGameBean(
    val miniAppid: String,
)
