/*
 * Suspending callable that fetches the friends count through the fragment's view model, which
 * MessageListFragment.viewModelOf looks up again on every invoke.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.ImFriendsCountBean

/**
 * 朋友数查询接口
 */
internal class GreetingFriendsCountRequest(private val fragment: MessageListFragment) {
    suspend operator fun invoke(): ApiResponse<ImFriendsCountBean> {
        val messageListViewModel = MessageListFragment.viewModelOf(fragment)
        return messageListViewModel.fetchFriendsCount()
    }
}
