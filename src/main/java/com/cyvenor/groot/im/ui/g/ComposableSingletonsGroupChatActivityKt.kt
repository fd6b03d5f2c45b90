/*
 * Holds the bodies of three navigation destinations for the group chat activity; each receives its
 * back-stack entry inside an AnimatedContentScope.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.cyvenor.groot.im.ui.g.navigation.GroupAnnouncement

internal object ComposableSingletonsGroupChatActivityKt {
    @JvmField
    var lambda1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        GroupSettingScreen()
    }

    /**
     * The only body that reads its entry: toRoute rebuilds the GroupAnnouncement route from the
     * entry to pass its announcement on.
     */
    @JvmField
    var lambda2: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        GroupAnnouncementScreen(it.toRoute<GroupAnnouncement>().announcement)
    }

    @JvmField
    var lambda3: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        GroupMemberScreen()
    }
}
