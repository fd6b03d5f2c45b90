/*
 * Holds a player's id and avatar plus display flags, serializable through java.io, with equality
 * and hashing over the four constructor properties.
 */
package com.cyvenor.groot.voice.ui.view.gift

import java.io.Serializable

class SimpleUser(
    val playerId: String?,
    val avatar: String?,
    var isOnlyUser: Boolean = false,
    val blurAvatar: Boolean = false,
) : Serializable {
    /**
     * Left out of equals, hashCode and toString, so users differing only in position still compare
     * equal.
     */
    var position: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleUser) return false

        if (playerId != other.playerId) return false
        if (avatar != other.avatar) return false
        if (isOnlyUser != other.isOnlyUser) return false
        if (blurAvatar != other.blurAvatar) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null playerId or avatar.
        var result = playerId.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + isOnlyUser.hashCode()
        result = 31 * result + blurAvatar.hashCode()
        return result
    }

    override fun toString(): String {
        return "SimpleUser(playerId=$playerId, avatar=$avatar, isOnlyUser=$isOnlyUser, blurAvatar=$blurAvatar)"
    }

}
