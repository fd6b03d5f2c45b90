/*
 * Collects (sessionId, friendState) pairs from a flow and applies only those that belong to the
 * open session and change its stored state.
 */
package com.cyvenor.groot.im.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * 好友状态收集器
 * 比较 sessionId + friendState
 */
class FriendStateCollector(private val activity: IMSessionChatActivity) : FlowCollector<Pair<String, Int>> {

    override suspend fun emit(value: Pair<String, Int>) {
        updateFriendState(value)
    }

    private fun updateFriendState(value: Pair<String, Int>) {
        // Both checks must pass, so another session's update or an unchanged state never triggers
        // updateFriendState.
        if (value.first == activity.sessionMsgBean.mgImSession?.sessionId &&
            activity.sessionMsgBean.friendState != value.second
        ) {
            activity.sessionMsgBean.friendState = value.second
            activity.updateFriendState()
        }
    }
}
