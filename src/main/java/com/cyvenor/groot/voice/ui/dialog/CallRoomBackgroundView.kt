/*
 * The room-background sheet's content (RoomBackgroundDialog2): a title bar with back and an edit
 * switch, then a three-column grid of the backgrounds (GridItemContent, the room's current one
 * marked) ending with the add cell (AnimatedBackgroundContent) while more custom backgrounds are
 * allowed. In edit mode custom backgrounds can be removed; a background being uploaded shows its
 * progress.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

/**
 * Draws the sheet from two view models: the background list and upload progress come from
 * settingViewModel, and which cell is marked follows livingViewModel.roomSettingLive; the back and
 * add actions are left to the caller through onHandleBack and onHandleAdd.
 */
@Composable
fun CallRoomBackgroundView(
    settingViewModel: RoomBackgroundSettingViewModel,
    livingViewModel: VoiceRoomLivingViewModel,
    modifier: Modifier,
    onHandleBack: () -> Unit,
    onHandleAdd: () -> Unit,
) {
    // Read through a delegate, so each new list emitted by backgroundList recomposes this function
    // and rebuilds the grid's item set.
    val items by settingViewModel.backgroundList.collectAsState()
    // Kept as a State object rather than unwrapped, so reading its value happens inside
    // GridItemContent and a progress tick does not recompose this whole function.
    val progressMap = settingViewModel.uploadProgress.collectAsState()
    // Edit mode lives only in this composition, starting off each time the sheet is composed; the
    // header toggles it and every cell reads it.
    val editFlag = remember { mutableStateOf(false) }
    // Seeded with the current setting so the first frame already marks the room's background; it
    // is null while no setting has loaded, and then no cell is marked.
    val selectedId = remember { mutableStateOf(livingViewModel.roomSettingLive.value?.data?.backgroundId) }
    // observeForever ignores lifecycles, so removing the observer in onDispose is what stops it
    // writing into a dead state after the sheet leaves; a different livingViewModel instance swaps
    // the observer.
    DisposableEffect(livingViewModel) {
        // A null resource or null data clears the mark instead of keeping the old one.
        val observer = Observer<Resource<RoomSetting>> { selectedId.value = it?.data?.backgroundId }
        livingViewModel.roomSettingLive.observeForever(observer)
        onDispose { livingViewModel.roomSettingLive.removeObserver(observer) }
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFF1C1C28), RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("返回", color = Color.White, fontSize = 14.sp, modifier = Modifier.clickable { onHandleBack() })
            Text("房间背景", color = Color.White, fontSize = 17.sp)
            // One text both shows and flips edit mode: "编辑" turns it on, "完成" turns it off.
            Text(
                if (editFlag.value) "完成" else "编辑",
                color = Color(0xFFFDDC2A),
                fontSize = 14.sp,
                modifier = Modifier.clickable { editFlag.value = !editFlag.value }
            )
        }
        // Three equal columns: on a 360 dp wide sheet each cell is (360 − 24 padding − 16 spacing)
        // / 3 ≈ 106.7 dp wide, and aspectRatio 0.56 makes it about 190.5 dp tall.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            contentPadding = PaddingValues(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Keys are the background ids, so they must be unique in the list; a duplicate id
            // makes the lazy grid throw, and stable keys keep each cell's state when items are
            // removed or reordered.
            items(items.size, key = { items[it].id }) { index ->
                GridItemContent(items, progressMap, livingViewModel, settingViewModel, Modifier, selectedId, editFlag)(this, index)
            }
            // This slot is always emitted after the backgrounds and has no key; whether the add
            // cell actually appears is decided inside AnimatedBackgroundContent.
            item {
                AnimatedBackgroundContent(settingViewModel, editFlag, Modifier, onHandleAdd)(this)
            }
        }
    }
}

/** The cell that starts adding a custom background. */
@Composable
fun callAddItem(modifier: Modifier, onClick: () -> Unit) {
    // Same 0.56 ratio as the background cells so the add cell lines up in the grid; clip comes
    // before background and clickable so both the fill and the ripple are rounded.
    Box(
        modifier = modifier
            .aspectRatio(0.56f)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0x33FFFFFF))
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text("+", color = Color.White, fontSize = 28.sp)
    }
}

/** One background: its picture and name, marked when it is the room's; removable in edit mode. */
@Composable
fun callBackgroundItem(
    isSelected: Boolean,
    item: Background,
    onClick: (Background) -> Unit,
    onRemove: (Background) -> Unit,
    isEdit: Boolean,
    updateProgress: RoomBackgroundSettingViewModel.UpdateProgress?,
    modifier: Modifier,
) {
    // An unselected cell gets a zero-width transparent border, so selection changes only the
    // border, never the cell size.
    Box(
        modifier = modifier
            .aspectRatio(0.56f)
            .clip(RoundedCornerShape(8.dp))
            .border(if (isSelected) 2.dp else 0.dp, if (isSelected) Color(0xFFFDDC2A) else Color.Transparent, RoundedCornerShape(8.dp))
            .clickable { onClick(item) }
    ) {
        // Crop fills the whole cell, trimming whichever sides of the picture don't match 0.56.
        GlideImage(
            imageModel = { item.url },
            modifier = Modifier.fillMaxSize(),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop)
        )
        Text(
            item.name,
            color = Color.White,
            fontSize = 12.sp,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 6.dp)
        )
        // Official backgrounds never get the delete label, even in edit mode.
        if (isEdit && !item.isOfficial) {
            Text(
                "删除",
                color = Color.White,
                fontSize = 12.sp,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .background(Color(0x99000000))
                    .clickable { onRemove(item) }
                    .padding(4.dp)
            )
        }
        // The == true check covers a null progress entry; the percent is truncated, so 0.456 shows
        // as 45%.
        if (updateProgress?.inProgress == true) {
            Text(
                "${(updateProgress.progress * 100).toInt()}%",
                color = Color.White,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}
