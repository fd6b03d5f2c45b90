/*
 * One cell of the background grid. It reads the Background at the index, finds its upload progress
 * by id and shows it through callBackgroundItem, marked as selected when its id matches
 * selectedIdState. A tap selects the background through livingModel unless edit mode is on or an
 * update is in progress. Remove hands the item and the current room id to backgroundViewModel.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel

/**
 * 背景网格中单个背景项的内容
 */
class GridItemContent(
    private val items: List<Background>,
    private val progressMap: State<Map<String, RoomBackgroundSettingViewModel.UpdateProgress>>,
    private val livingModel: VoiceRoomLivingViewModel,
    private val backgroundViewModel: RoomBackgroundSettingViewModel,
    private val modifier: Modifier,
    private val selectedIdState: State<String?>,
    private val editFlag: MutableState<Boolean>
) { @Composable
    operator fun invoke(lazyGridItemSpanScope: LazyGridItemScope, index:Int) {
        val item = items[index]
        // This is null when progressMap has no entry for the item's id; a null progress never
        // blocks clicks.
        val progress = progressMap.value[item.id]
        // animateItem animates this cell when the item list is reordered, inserted into or removed
        // from.
        Box(
            modifier = with(lazyGridItemSpanScope) { Modifier.animateItem() },
            contentAlignment = Alignment.TopStart
        ) {
            val isSelected = item.id == selectedIdState.value
            val edit = editFlag.value
            // Rebuilt only when progress or livingModel changes. editFlag.value is read when the
            // tap happens, not when the lambda is built, so an edit-mode switch takes effect
            // without a rebuild. During edit mode or an in-progress update, taps do nothing.
            val onClick = remember(progress, livingModel) {
                { it: Background ->
                    if (editFlag.value || progress?.inProgress == true) {
                    } else {
                        livingModel.sendRoomCommand(5, backgroundId = it.id, background = it)
                    }
                }
            }
            // currentRoomId is read when remove is called, so the lambda always uses the room that
            // is current at that time.
            val onRemove = remember(
                backgroundViewModel,
                livingModel
            ) {
                { it: Background ->
                    backgroundViewModel.removeUserBackground(
                        it,
                        livingModel.currentRoomId
                    )
                }
            }
            callBackgroundItem(
                isSelected = isSelected,
                item = item,
                onClick = onClick,
                onRemove = onRemove,
                isEdit = edit,
                updateProgress = progress,
                modifier = modifier
            )
        }
    }
}
