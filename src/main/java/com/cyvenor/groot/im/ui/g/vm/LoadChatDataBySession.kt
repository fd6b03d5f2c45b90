/*
 * Works out which group a session belongs to and loads its chat. A positive gcode in the group's
 * extra JSON leads to locally known group info. When that info exists, the code is stored,
 * messages are loaded according to join state, and the info is published. Otherwise, unless the
 * group is disbanded, team info is requested from the server.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.cyvenor.groot.base.WorldMsgHelper
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.im.sdk.manager.MgImSdk
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

/**
 * @Description 按会话加载群聊数据，本地无群信息时向服务端拉取
 */
internal class LoadChatDataBySession(
    private val payload: SessionMsgWrapperBean,
    private val model: GroupChatViewModel
) {
    suspend fun invoke() {
        val session = payload.mgImSession

        // Set only once local info is found and published, and it alone skips the server request below.
        var workDone = false

        val group = MgImSdk.getInstance().groupBySession(session)
        group?.groupExtra?.let { extra ->
            try {
                val gcode = JSONObject(extra).optInt("gcode", 0)
                if (gcode > 0) {
                    model.getGroupChatInfo(gcode)?.let { info ->
                        model.route = model.route.copy(groupCode = gcode)

                        if (WorldMsgHelper.chatSessionId == info.imGroupId) {
                            info.hasJoin = true
                            info.isWorldChat = true
                        }

                        // A group that is not joined gets a fresh fetch of session messages, while
                        // a joined group, world chat included, loads its stored history.
                        if (!info.hasJoin) {
                            model.fetchSessionMessages(session!!)
                        } else {
                            model.loadSessionChatHistory(session!!)
                        }
                        model._groupChatInfo.value = info
                        workDone = true
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // 解析或加载失败时忽略
            }
        }

        if (!workDone && !model.hasHandlerDismiss) {
            MgImSdk.getInstance().fetchTeamInfoFromServer(session)
        }
    }
}
