/*
 * Supplies a share icon for a group action row. Tapping it reads the view model's current UI state
 * and opens the share panel with the group info and the group setting's share source.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.cyvenor.groot.arch.compose.clickableModifier
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.ui.g.vm.GroupSettingUiState
import com.cyvenor.groot.im.ui.g.vm.GroupSettingViewModel

/**
 * 群聊 actionIcon 样式
 */
class ShareActionIcon(private val model: GroupSettingViewModel) {

    companion object {
        /**
         * 拉起分享面板，传入当前状态中的群信息
         * [model]拉起分享面板时的VM
         */
        private fun refreshGroupInfo(model: GroupSettingViewModel) {
            // The state is read at click time, so the latest loaded group info is shared.
            val uiState = model.uiState.value
            // Any state other than Success passes null group info.
            val currentState = if (uiState is GroupSettingUiState.Success) uiState else null
            shareGroupInvitation(currentState?.info, model.groupSetting.isWordChat)
        }
    }

    @Composable
    fun RowScope.invoke() {
        Image(
            painter = painterResource(R.drawable.im_share_action_icon),
            contentDescription = "",
            modifier = Modifier.clickableModifier(
                onClick = { refreshGroupInfo(model = model) }
            )
        )
    }
}
