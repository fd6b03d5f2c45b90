/*
 * Carries a chat group's details; hasJoin and isWorldChat stay mutable, and two helpers check
 * ownership and completeness.
 */
package com.cyvenor.groot.base.bean

import android.text.TextUtils
import androidx.annotation.Keep
import com.cyvenor.groot.base.GrootBaseModule

@Keep
data class GroupInfo(
    val faceUrl: String,
    val groupCode: Int,
    val groupName: String,
    var hasJoin: Boolean,
    val introduction: String?,
    val memberChanged: Long,
    val memberCount: Int,
    val muteState: Int,
    val openNoDisturb: Boolean,
    val imGroupId: String,
    val ownerId: String,
    val tags: List<String>,
    val notification: String?,
    var isWorldChat: Boolean = false,
) {

    /**
     * False when no user info exists, since the non-null ownerId never equals null.
     */
    fun isGroupOwner(): Boolean {
        return ownerId == GrootBaseModule.getUserInfo()?.playerId
    }

    /**
     * A group with groupCode 0 or any empty name, face URL or IM id is invalid.
     */
    fun isValid(): Boolean {
        return !TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(faceUrl) && !TextUtils.isEmpty(imGroupId) && groupCode > 0
    }
}
