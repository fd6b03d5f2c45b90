/*
 * Builds the background-music search panel of a voice room with Jetpack Compose: a search field
 * above a paged list of songs, each with a button to request it. Every composable here that calls
 * viewModel() without arguments gets the same RoomBGMSettingSearchViewModel instance from its
 * owner, so the query text, list scroll state, paging results and added-song checks are all
 * shared. Typing writes to the model's query flow. The keyboard's search key or the cancel link
 * sends control back to the model, and the list redraws from its paging flow. Song rows read a
 * counter from the model, so they redraw when it changes.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems

import com.cyvenor.groot.arch.compose.AppTextField
import com.cyvenor.groot.arch.compose.RefreshList
import com.cyvenor.groot.arch.compose.clickableAction
import com.cyvenor.groot.arch.compose.colorFromArgb
import com.cyvenor.groot.arch.compose.items
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.vm.RoomBGMSettingSearchViewModel
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import com.skydoves.landscapist.glide.GlideImage

import io.agora.musiccontentcenter.Music

import kotlinx.coroutines.launch

/**
 * Root of the panel, with the search bar stacked over the result list.
 */
@Composable
@Preview
private fun BGMContent(model: RoomBGMSettingSearchViewModel = viewModel()) {
    // The list state comes from the model rather than being remembered here, so the scroll
    // position lasts as long as the view model and can be reset from this function before a new
    // search.
    val listState = model.listState
    val coroutineScope = rememberCoroutineScope()
    // The scroll back to the top is launched on the composition's coroutine scope, so it runs
    // asynchronously while model.search is called at once. Fresh results then show from the first
    // row instead of where the old list was scrolled.
    fun onSearch(txt: String) {
        coroutineScope.launch {
            listState.scrollToItem(0)
        }
        model.search(txt)
    }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The field only receives this callback, so it never touches the list state itself.
        BGMSearch(onSearch = { it -> onSearch(it) }, modifier = Modifier.padding(top = 24.dp, end = 12.dp))
        // Passing the shared listState means BGMSearchResult's own remembered default is never
        // used on this path.
        BGMSearchResult(listState)
    }
}

/**
 * Search bar with a rounded text field and, while the query is non-empty, a cancel link. The field
 * is controlled by the model: every keystroke goes through setSearchQuery, and the shown text
 * comes back from searchQueryFlow.
 */
@Composable
private fun BGMSearch(
    onSearch: (String) -> Unit,
    modifier: Modifier = Modifier,
    model: RoomBGMSettingSearchViewModel = viewModel()
) {
    // Collected with lifecycle awareness, so collection pauses when the lifecycle drops below
    // started, and the last value stays in the state.
    val searchQuery = model.searchQueryFlow.collectAsStateWithLifecycle()

    val focusManager = LocalFocusManager.current
    // The keyboard search key sends the query as it stands in the state, even when it is empty,
    // and then drops focus from the field.
    fun onSearchImeAction() {
        onSearch(searchQuery.value)
        focusManager.clearFocus()
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        //某些情况需要用clip()修饰符，不然背景无效
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(35.dp))
                .background(Color(android.graphics.Color.parseColor("#484848")))
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The field is fixed at 38 dp tall with zero vertical padding and transparent
            // indicator colors, so only the grey rounded background of the enclosing row shows as
            // its frame. Single line plus ImeAction.Search gives the keyboard a search key instead
            // of a newline.
            AppTextField(
                value = searchQuery.value,
                onValueChange = { model.setSearchQuery(it) },
                placeholder = {
                    Text(
                        text = "搜索歌名/歌手",
                        color = Color.White.copy(alpha = 0.3f),
                        fontSize = 14.sp
                    )
                },
                leadingIcon = {
                    Image(
                        painter = painterResource(id = R.drawable.voice_search_icon),
                        contentDescription = "",
                        modifier = Modifier.padding(start = 12.dp, end = 10.dp)
                    )
                },
                modifier = Modifier
                    .defaultMinSize(minHeight = 38.dp)
                    .height(38.dp),
                singleLine = true,
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearchImeAction() }),
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    errorIndicatorColor = Color.Transparent
                ),
                contentPadding = PaddingValues(vertical = 0.dp),
            )
        }
        // The cancel link exists only while there is text. It empties the query and clears
        // results, but it neither scrolls the list nor calls search.
        if (searchQuery.value.isNotEmpty()) {
            Text(
                text = "取消",
                modifier = Modifier.clickable {
                    model.setSearchQuery("")
                    model.clearResults()
                },
                color = Color(android.graphics.Color.parseColor("#99FFFFFF")),
                fontSize = 14.sp
            )
        }
    }
}

/**
 * Paged list of matching songs, with EmptyDataWidget handed to RefreshList as its section.
 */
@Composable
private fun BGMSearchResult(
    state: LazyListState = rememberLazyListState(),
    model: RoomBGMSettingSearchViewModel = viewModel()
) {
    // The model's paging flow is collected into LazyPagingItems, which load further pages as rows
    // are reached.
    val pager = model.pagingData.collectAsLazyPagingItems()
    RefreshList(
        pagingItems = pager,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        state = state,
        pullRefreshEnabled = false,
        contentPadding = PaddingValues(top = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        emptyContent = { EmptyDataWidget() },
    ) {
        // Rows are keyed by songCode, so each song keeps its item identity when pages reload or
        // shift.
        items(pager, key = { it.songCode }) { music ->
            SearchSongItemWidget(music, model)
        }
    }
}

/**
 * Placeholder made of an icon with a caption centered beneath it, placed in the middle of all the
 * space it is given.
 */
@Composable
@Preview
private fun EmptyDataWidget() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.voice_icon_empty_room_layout),
                contentDescription = ""
            )
            Text(
                text = "暂无歌曲",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 20.dp),
                color = Color(android.graphics.Color.parseColor("#80FFFFFF")),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * One result row: poster, name and singer, and, depending on the model, an order button or an
 * already-ordered label.
 */
@Composable
fun SearchSongItemWidget(
    music: Music,
    viewModel: RoomBGMSettingSearchViewModel,
) {
    // IntrinsicSize.Max makes the row as tall as its tallest child, the 60 dp poster. The text
    // column's fillMaxHeight and SpaceEvenly then spread name and singer over that height.
    Row(
        modifier = Modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        GlideImage(
            imageModel = { music.poster },
            modifier = Modifier
                .width(60.dp)
                .height(60.dp)
                .clip(RoundedCornerShape(8.dp)),
        )
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .fillMaxHeight()
                .weight(1f),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.Start
        ) {
            // The name is kept to one line with an ellipsis, while the singer line below has no
            // line limit.
            Text(
                text = music.name,
                color = Color(android.graphics.Color.parseColor("#FFFFFF")),
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                music.singer,
                color = Color(android.graphics.Color.parseColor("#80FFFFFF")),
                fontSize = 12.sp,
            )
        }
        // Reading intValue during composition subscribes the row to the counter, so any change to
        // it recomposes the row and runs isSongAdded again.
        val orderCount = viewModel.refreshCounter.intValue
        // While the counter is zero or negative, the row ends here, showing poster and text
        // without any order button.
        if (orderCount <= 0) return@Row
        // The lookup uses the song code as a string, so code 1024 is checked as "1024".
        if (viewModel.isSongAdded(music.songCode.toString())) {
            // Already requested: a dim label with no click handler.
            Text(
                text = "已点",
                modifier = Modifier
                    .background(color = colorFromArgb(255, 255, 255, 0.1f), RoundedCornerShape(14.dp))
                    .padding(horizontal = 17.dp, vertical = 7.dp),
                color = colorFromArgb(255, 255, 255, 0.6f),
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
            )
        } else {
            // Not yet requested: a yellow button that passes the whole Music object to addSong.
            Text(
                text = "点歌",
                modifier = Modifier
                    .background(color = colorFromArgb(235, 220, 40, 0.2f), RoundedCornerShape(14.dp))
                    .padding(horizontal = 17.dp, vertical = 7.dp)
                    .clickableAction { viewModel.addSong(music) },
                color = colorFromArgb(253, 220, 42),
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
            )
        }
    }
}

/**
 * The "点歌" page of the background-music sheet: the search panel above in a ComposeView.
 */
class RoomBGMSettingSearchFragment : Fragment() {
    private val searchViewModel: RoomBGMSettingSearchViewModel by viewModels()
    private val livingViewModel: VoiceRoomLivingViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Songs are ordered for the room on screen.
        livingViewModel.partyRoomMerged.observe(viewLifecycleOwner) { searchViewModel.setRoomInfo(it) }
        return ComposeView(requireContext()).apply { setContent { BGMContent() } }
    }

    companion object {
        fun newInstance() = RoomBGMSettingSearchFragment()
    }
}
