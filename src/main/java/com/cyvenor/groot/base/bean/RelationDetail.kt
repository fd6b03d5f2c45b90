/*
 * Carries the relationship record between two players and derives status from its flags: any
 * nonzero relationType is a relation, and mutual follow and fan flags make a friend. The current
 * user's player id decides which side is self and which is the other.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep
import com.cyvenor.groot.base.GrootBaseModule
import java.io.Serializable

@Keep
data class RelationDetail(
    val blessTotal: Int,
    val days: Int,
    val greetNum: Int?,
    val flashState: Int?,
    val intimacyLevel: Int,
    val intimacyTotal: Int,
    val intimacyValue: Int,
    val isFan: Int?,
    val isFollow: Int?,
    val periodIntimacy: Int?,
    val periodTimeout: Long?,
    val levelRangeMax: Int,
    val playerOne: Player,
    val playerTwo: Player,
    val relationId: String,
    val relationType: Int, //0:无关系
    val wornPropId: String?, //当前佩戴的道具
    val wornVowId: Int,
    val inviterId: String?,
    val inviteeId: String?
) : Serializable {
    companion object {
        /**
         * Prefixes the target id, so player "abc" gives the key "relation_detail_abc".
         */
        fun buildRelationKey(targetPlayerId: String): String {
            return "relation_detail_${targetPlayerId}"
        }
    }

    fun haveRelation(): Boolean {
        return relationType != 0
    }

    fun isFlashChat(): Boolean {
        // Friendship takes precedence, so flashState 1 is ignored once both follow flags are 1.
        if (isFriend()) return false
        return flashState == 1
    }

    fun isFriend(): Boolean {
        // 互相关注才算好友
        return isFollow == 1 && isFan == 1
    }

    fun otherUser(): Player? {
        val selfId = GrootBaseModule.userInfo?.playerId ?: ""
        // When neither player's id matches the current user's, no side is returned.
        if (playerOne.playerId == selfId) return playerTwo
        if (playerTwo.playerId == selfId) return playerOne
        return null
    }

    fun selfUser(): Player? {
        val selfId = GrootBaseModule.userInfo?.playerId ?: ""
        if (playerOne.playerId == selfId) return playerOne
        if (playerTwo.playerId == selfId) return playerTwo
        return null
    }
}
