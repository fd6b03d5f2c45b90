package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

/**
 * Summary of a friend.
 */
@Keep
data class FriendSummary(
    val friendNum: Int,
    val followNum: Int,
    val fansNum: Int,
    val isFollow: Boolean
)
