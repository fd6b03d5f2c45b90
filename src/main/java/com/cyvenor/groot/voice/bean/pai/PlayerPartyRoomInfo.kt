/*
 * Immutable value pairing a player ID with that player's integer rank.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class PlayerPartyRoomInfo(
    val playerId : String,
    val rank : Int
)
