/*
 * Builds the session list for display. It reloads the friend cache from the local database, then
 * wraps each session in a SessionMsgWrapperBean filled from that cache. The current session's name
 * and icon are first overwritten from the current group, and the finished list is emitted once to
 * the given collector.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.groot.base.WorldMsgHelper
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import kotlinx.coroutines.flow.FlowCollector

class SessionListLoadJob(private val model: MessageListViewModel, private val list: List<MgImSession>) {
    suspend fun run(collector: FlowCollector<List<SessionMsgWrapperBean>>) {
        //loadFriendData
        val allFriendBean = model.getAppDatabase().friendDao().getAll()
        // Friends are keyed by player id; when ids repeat, putAll keeps the later entry.
        val friendPairs = allFriendBean?.map { it.playerId to it }
        // A null or empty database result keeps the existing cache instead of clearing it.
        if (!friendPairs.isNullOrEmpty()) {
            IMCacheData.getFriendMap().clear()
            IMCacheData.getFriendMap().putAll(friendPairs)
        }
        //处理补全session名字
        val responseData = list
            .map { session ->
                SessionMsgWrapperBean().apply {
                    val friendPlayerId = session.sessionId

                    if (friendPlayerId == (WorldMsgHelper.currentSession?.sessionId)) {
                        //如果是当前会话，则更新名称、头像
                        session.setName(WorldMsgHelper.currentGroup?.groupName)
                        session.setIcon(WorldMsgHelper.currentGroup?.faceUrl)
                    }
                    // setName and setIcon act on the sessions in list themselves, so the caller's
                    // objects also carry the group name and icon.
                    mgImSession = session
                    // A session with no cached friend passes null to swapValues.
                    swapValues(IMCacheData.getFriendMap()[session.sessionId])
                }
            }
            .toMutableList()
        // Emitted once, after every session is wrapped; an empty input list emits an empty list.
        collector.emit(responseData)
    }
}
