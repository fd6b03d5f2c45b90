/*
 * Wraps one mutable friend count that starts at zero when not given.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

@Keep
data class ImFriendsCountBean(
    var count: Int = 0
)
