/*
 * Holds a flash chat invite's nullable sender pid and a non-null awardNum.
 */
package com.cyvenor.groot.im.ext

import androidx.annotation.Keep

@Keep
data class StpFlashChatInvite(val fromPid: String?, val awardNum: Int)
