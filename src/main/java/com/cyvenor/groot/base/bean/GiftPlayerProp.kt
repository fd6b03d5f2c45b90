/*
 * Immutable pair of a prop ID and its expireTime.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

@Keep
data class GiftPlayerProp(val propID: String, val expireTime: Long)
