/*
 * Inserts a newly arrived IM session into the view model's session list and drives the related
 * side effects. For group sessions it first re-syncs the SDK's do-not-disturb mark from the group
 * info, then dispatches a new-message event when the status calls for it. It wraps the session,
 * picks an insert position, enriches the wrapper with friend state and cached friend data, and
 * adds it under a class-wide lock. Finally it launches a RecentSessionStep for that position and
 * refreshes the session cache.
 */
package com.cyvenor.groot.im.vm

import android.os.Build
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.base.bean.GroupInfo
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.im.sdk.base.dao.entity.MgImMarkInfo
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.manager.MgImSdk
import com.cyvenor.im.sdk.base.bean.SessionType
import kotlinx.coroutines.launch
import org.json.JSONObject

class AddRecentSessionAction(
    private val session: MgImSession,
    private val model: MessageListViewModel,
) {
    suspend operator fun invoke() {
        // Session type 3 is treated as a group session; only these get the do-not-disturb sync.
        if (session.sessionType == SessionType.Team)
        //更新群免打扰状态
        {
            run {
                // A null or non-JSON extension, or a missing key, yields 0, and the group sync is
                // then skipped.
                val gcode = runCatching {
                    JSONObject(
                        session.extension
                    ).optInt("gcode", 0)
                }.getOrDefault(
                    0
                )
                if (gcode > 0)
                    run {
                        val innerSession = MgImMarkInfo()
                        innerSession.sessionId = session.sessionId
                        innerSession.sessionType = SessionType.Team
                        //获取群信息
                        val info: GroupInfo? = MessageListViewModel.resumeGroupInfo(model, gcode, session, true)
                        // When no group info comes back, the SDK's notify mark is left unchanged.
                        info?.also {
                            if (it.openNoDisturb) {
                                MgImSdk.getInstance().setMessageNotify(innerSession, null)
                            } else {
                                MgImSdk.getInstance().removeMessageNotify(innerSession, null)
                            }
                        }
                    }
            }
        }
        //分发新消息事件
        if (session.status > 1) {
            MessageListViewModel.dispatchNewMessage(model, session)
        }
        //会话列表处理
        val newSession = SessionMsgWrapperBean().apply { mgImSession = session }
        // With no list value yet, nothing is inserted and no UI step runs.
        val dataList = MessageListViewModel.sessionListOf(model).value
        dataList?.run {
            var newSessionPos = MessageListViewModel.defaultIndex(model)
            if (this.size > 0) {
                val topSession = this[0]//置顶会话
                if (newSession.isTop) {//新增会话为置顶会话
                    newSessionPos = MessageListViewModel.defaultIndex(model)
                } else {
                    // Each branch yields either defaultIndex or 0.
                    newSessionPos =
                        if (topSession.isTop && topSession.lastTime() <= session.sessionTime) {
                            0//新增会话放在置顶会话前面
                        } else {
                            if (!topSession.isTop) {
                                0
                            } else {
                                0
                            }
                        }
                }
            }
            // Because 0 maps to defaultIndex here, the insert position always ends up as
            // defaultIndex(model).
            if (newSessionPos == 0) newSessionPos = MessageListViewModel.defaultIndex(model)
            //重新更新UI布局
            synchronized(MessageListViewModel::class) {
                newSession.friendState =
                    GrootIMHelper.getFriendState(newSession.mgImSession?.sessionId ?: "")
                val friendBean: ImFriendBean? = when {
                    // getOrDefault needs API 24; the index lookup below gives the same
                    // null-when-absent result on older devices.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> IMCacheData.friendMap.getOrDefault(
                        newSession.mgImSession?.sessionId ?: "",
                        null
                    )
                    else -> IMCacheData.friendMap[newSession.mgImSession?.sessionId ?: ""]
                }
                newSession.swapValues(friendBean)
                add(newSessionPos, newSession)
                Log.e(model.logTag, "addItem pos: $newSessionPos")
                // The step is launched rather than awaited, so it may run after invoke returns; it
                // gets the same position used for the insert.
                model.viewModelScope.launch { model.updateFlow.emit('0' to intArrayOf(newSessionPos)) }
                model.refreshCacheSessions()//MgImSession 的缓存刷新
            }
        }
    }
}
