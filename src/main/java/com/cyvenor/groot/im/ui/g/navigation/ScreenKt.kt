/*
 * Navigation helpers for the group screens: a composition local exposes the host controller, typed
 * serializable routes are passed straight to navigate, and back handling falls back to finishing
 * the activity when nothing is left to pop.
 */
@file:JvmName("ScreenKt")

package com.cyvenor.groot.im.ui.g.navigation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.cyvenor.groot.arch.util.getActivity

/**
 * Reading this without a provider above the caller throws, so a NavHostController must be provided
 * before any screen reads it.
 */
val LocalNavHostController: ProvidableCompositionLocal<NavHostController> =
    compositionLocalOf<NavHostController> { error("not provided") }

fun NavController.navigateToAnnouncement(
    announcement: String?,
    navOptions: NavOptionsBuilder.() -> Unit = {}
) = navigate(GroupAnnouncement(announcement), navOptions)

fun NavController.navigateToGroupMember(
    params: GroupMember,
    navOptions: NavOptionsBuilder.() -> Unit = {}
) = navigate(params, navOptions)

fun NavController.navigateToGroupSetting(
    params: GroupSetting,
    navOptions: NavOptionsBuilder.() -> Unit = {}
) = navigate(params, navOptions)

// Pops the back stack, or finishes the hosting activity when there is nothing to pop back to.
fun NavController.popBackOrFinish() {
    // Null when the current entry is the only one on the back stack, as on the start destination.
    if (previousBackStackEntry != null) {
        popBackStack()
    } else {
        // If no activity is found for the context, the call does nothing.
        context.getActivity()?.finish()
    }
}
