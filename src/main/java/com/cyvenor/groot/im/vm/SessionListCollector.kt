/*
 * Collects each emitted session list, puts the held session at index 0 and posts the list to the
 * model's live data. After a one-second pause it has the model refresh its cached sessions, then
 * uploads a success event carrying the new list size.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class SessionListCollector(
    private val bean: SessionMsgWrapperBean,
    private val model: MessageListViewModel,
    private val scope: CoroutineScope,
) : FlowCollector<MutableList<SessionMsgWrapperBean>> {
    override suspend fun emit(value: MutableList<SessionMsgWrapperBean>) {
        addSessionAndPost(value)
    }

    private suspend fun addSessionAndPost(list: MutableList<SessionMsgWrapperBean>) {
        // 把传入的会话插到列表顶部后再发布
        list.add(0, bean)
        model.sessionListOf.postValue(list)
        delay(1000)
        model.refreshCacheSessions()
        model.grootBaseRepo.uploadEvent(mapOf("tag" to "imModule", "isOk" to "1", "sessionSize" to list.size.toString()))
    }
}
