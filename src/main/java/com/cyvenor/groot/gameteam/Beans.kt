/*
 * Finds the signed-in user's player among a ReadyInfo's players.
 */
package com.cyvenor.groot.gameteam

import com.cyvenor.groot.base.GrootBaseModule

fun ReadyInfo.findCurrentPlayer(): Player? {
    return pls?.firstOrNull {
        // The Elvis operator binds before ==, so with no user info each pid is compared with an
        // empty string.
        it.pid == GrootBaseModule.getUserInfo()?.playerId ?: ""
    }
}
