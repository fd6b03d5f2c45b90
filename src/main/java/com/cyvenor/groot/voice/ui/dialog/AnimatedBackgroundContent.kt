/*
 * Lazy grid cell for adding a custom background. It fades in only when edit mode is off and the
 * view model allows another custom background, and it fades out when either condition changes. A
 * tap on the cell calls the onClick passed in.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel

/**
 * 非编辑状态且允许添加时显示添加背景项
 */
class AnimatedBackgroundContent(
    private val viewModel: RoomBackgroundSettingViewModel,
    private val editFlag: MutableState<Boolean>,
    private val modifier: Modifier,
    private val onClick: ()-> Unit
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // Both editFlag and canAddCustomBackground are read during composition, so a change in
        // editFlag recomposes and animates this item.
        AnimatedVisibility(
            visible = !editFlag.value && viewModel.canAddCustomBackground(),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            callAddItem(modifier = modifier, { onClick() })
        }
    }
}
