/*
 * Carries a flash chat notice's two pids, expireAt value and cnt text, all nullable.
 */
package com.cyvenor.groot.im.ext

import androidx.annotation.Keep

@Keep
data class StpFlashChatData(
    val fromPid: String?,
    val toPid: String?,
    val expireAt: Long?,
    val cnt: String?
)
