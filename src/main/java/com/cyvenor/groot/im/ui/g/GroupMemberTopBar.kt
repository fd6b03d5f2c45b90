/*
 * Renders the group member screen's back top bar with a fixed title.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.runtime.Composable

internal object GroupMemberTopBar {
    @Composable
    operator fun invoke() {
        GroupBackTopBar("群成员")
    }
}
