/*
 * Immutable record of a playEffect command result with optional error details.
 */
package com.cyvenor.groot.base.giftplayer

import androidx.annotation.Keep

@Keep
data class PlayEffectEvent(
    val cmd : String = "playEffect",
    val errMsg : String? ,
    val code : Int? ,
    val url : String? ,
)
