/*
 * Turns an ordered list of member ids into an observed list of stored users in that same order.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.cyvenor.groot.arch.database.GroupMemberUser
import com.cyvenor.groot.arch.database.data.GroupMemberUserDao
import com.cyvenor.groot.im.ui.g.net.MemberIds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

fun GroupMemberUserDao.queryUserByMemberIds(
    memberIds: List<MemberIds>
): Flow<List<GroupMemberUser>> {
    return if (memberIds.isEmpty()) {
        flowOf(emptyList())
    } else {
        observeUsers(memberIds.map { it.playerId })
            .map { list ->
                val mappedData = list.associateBy { it.playerId }
                // Ids with no stored user are dropped: ids A, B, C with only C and A stored yield
                // A, C.
                memberIds.mapNotNull { mappedData[it.playerId] }
            }
    }
}
