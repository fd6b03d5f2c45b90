/*
 * Reply type of sendGreet, carrying isPaiVip, reduceSuc and the remaining count remainNum.
 */
package com.cyvenor.groot.im.ui.flash.net

import androidx.annotation.Keep

@Keep
data class InteractGreet(
    val isPaiVip: Boolean,
    val reduceSuc: Boolean,
    val remainNum: Int
)
