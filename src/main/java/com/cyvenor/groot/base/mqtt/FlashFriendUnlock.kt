/*
 * Immutable payload pairing an invoker number with a list of pids.
 */
package com.cyvenor.groot.base.mqtt

import androidx.annotation.Keep

@Keep
data class FlashFriendUnlock(
    val invoker: Int,
    val pids: List<String>
)
