/*
 * Payload returned by pullGroupMembers; @Keep preserves its field names for JSON parsing.
 */
package com.cyvenor.groot.im.ui.g.net

import androidx.annotation.Keep

@Keep
data class GroupMemberIds(
    val memberChanged: Long,
    val members: List<MemberIds>,
)
