/*
 * Describes the group settings screen as loading, showing a loaded group, or holding the failure's
 * exception.
 */
package com.cyvenor.groot.im.ui.g.vm

import androidx.compose.runtime.Immutable
import com.cyvenor.groot.base.bean.GroupInfo

@Immutable
sealed interface GroupSettingUiState {
    data object Loading : GroupSettingUiState

    data class Success(val info: GroupInfo) : GroupSettingUiState
    data class Failure(val exception: Exception) : GroupSettingUiState
}
