/*
 * Hosts the group chat, group settings, announcement and member screens in one navigation graph,
 * starting at the route the caller passes in. The controller is exposed through
 * LocalNavHostController so that nested screens can navigate. The session bean is held in an
 * updated state, so the graph is built once and still hands the latest bean to the chat screen.
 */
@file:JvmName("GroupChatActivityKt")

package com.cyvenor.groot.im.ui.g

import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.im.ui.g.navigation.GroupAnnouncement
import com.cyvenor.groot.im.ui.g.navigation.GroupChat
import com.cyvenor.groot.im.ui.g.navigation.GroupMember
import com.cyvenor.groot.im.ui.g.navigation.GroupSetting
import com.cyvenor.groot.im.ui.g.navigation.LocalNavHostController


/**
 * 群聊相关导航
 */
@Composable
fun ChatGroupNavigation(
    dest: String,
    bean: SessionMsgWrapperBean? = null
) {
    //导航暴露给 LocalNavHostController，方便子组件中使用
    val navController = rememberNavController()
    // rememberUpdatedState keeps returning the same State object and only changes its value. The
    // remember key below therefore stays stable, and a new bean does not rebuild the graph
    // builder.
    val wrappedValue = rememberUpdatedState(bean)
    CompositionLocalProvider(LocalNavHostController provides navController) {
        NavHost(
            navController = navController,
            startDestination = dest,
            enterTransition = { slideInHorizontally(initialOffsetX = { it }) },
            exitTransition = { slideOutHorizontally(targetOffsetX = { -it }) },
            popEnterTransition = {
                slideInHorizontally(initialOffsetX = { -it })
            },
            popExitTransition = { slideOutHorizontally(targetOffsetX = { it }) },
            builder = remember(wrappedValue) {
                {
                    buildNavGraph(wrappedValue, this)
                }
            }
        )
    }
}

private fun buildNavGraph(
    wrappedValue: State<SessionMsgWrapperBean?>,
    navGraph: NavGraphBuilder
) {
    // 群聊主页
    navGraph.composable<GroupChat> {
        // The bean is read at the moment this destination composes, not when the graph was built,
        // so it reflects the most recent bean passed in.
        GroupChatScreen(wrappedValue.value)
    }
    // 群设置页
    navGraph.composable<GroupSetting> {
        GroupSettingScreen()
    }
    // 群公告
    navGraph.composable<GroupAnnouncement> {
        GroupAnnouncementScreen()
    }
    // 群成员
    navGraph.composable<GroupMember> {
        GroupMemberScreen()
    }
}
