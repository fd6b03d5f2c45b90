/*
 * Holds raise, fan and comment counts, each defaulting to zero when omitted.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

@Keep
class HeaderBean(
    val raiseCount: Int = 0,
    val fansCount: Int = 0,
    val commentCount: Int = 0,
)
