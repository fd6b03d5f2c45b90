/*
 * Holds a group's member ids and memberChanged value; buildGroupChatKey yields keys like
 * group_chat_42.
 */
package com.cyvenor.groot.im.ui.g.net

import androidx.annotation.Keep

@Keep
internal data class GroupMemberChangedTime(val groupCode: Int, val memberChanged: Long, val memberIds: List<MemberIds>) {
    companion object {
        fun buildGroupChatKey(groupCode: Int) = "group_chat_$groupCode"
    }
}
