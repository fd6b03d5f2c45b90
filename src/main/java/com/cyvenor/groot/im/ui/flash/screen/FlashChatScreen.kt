/*
 * Renders a one-to-one timed chat screen: a top bar, a panel summarising the relation with the
 * other user, a reverse-ordered message list and an input area, all driven by FlashChatViewModel.
 * FlashChatScreen resolves the relation detail and hands it, the session and the view model to
 * FlashChatContent. FlashChatContent collects the view-model flows, starts the initial loads and
 * forwards navigation events. ChatContent and MessagesListContent share one LazyListState and an
 * input-height state, so scrolling, paging and keyboard dismissal work together. The top panel's
 * countdown calls back into the view model to refresh once its deadline passes.
 */
package com.cyvenor.groot.im.ui.flash.screen

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRowDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cyvenor.groot.arch.compose.AvatarWithFrame
import com.cyvenor.groot.arch.compose.GlideImageWithDefault
import com.cyvenor.groot.arch.compose.clickLimit
import com.cyvenor.groot.arch.compose.rgbaColor
import com.cyvenor.groot.arch.database.EmojiPack
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.base.utils.Gender
import com.cyvenor.groot.base.utils.toGender
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.ui.flash.formatDuration
import com.cyvenor.groot.im.ui.flash.navigation.LocalNavController
import com.cyvenor.groot.im.ui.flash.net.TopPanelUiModel
import com.cyvenor.groot.im.ui.flash.net.toTopPanelUiModel
import com.cyvenor.groot.im.ui.flash.vm.FlashChatViewModel
import com.cyvenor.groot.im.ui.g.navigation.popBackOrFinish
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.groot.im.ui.imaveviewer.ImageViewer
import kotlinx.coroutines.delay
import com.cyvenor.groot.im.ui.g.UserInputArea

@Composable
@Preview
fun FlashChatScreen(
    detail: RelationDetail? = null,
    session: SessionMsgWrapperBean? = null,
    viewModel: FlashChatViewModel = viewModel(),
) {
    // The session is read as state, so its icon, name and avatar mark in the top bar update when
    // the view model emits a new session.
    val currentSession by viewModel.sessionState.collectAsState()
    // produceState starts with the detail passed in; when none is passed, value stays null until
    // the lookup finishes, and stays null if the lookup fails or no peer id can be built, in which
    // case TopPanel draws nothing.
    val relation =
        produceState(initialValue = detail) {
            // Without a passed-in relation, resolve it from the current session
            if (detail == null) {
                // Missing session id or user id fall back to empty strings, and the id check below
                // skips the fetch when both are empty.
                val from = currentSession?.mgImSession?.sessionId ?: ""
                val sender = viewModel.flashChat.playerId ?: ""
                val id = from.ifEmpty { sender }
                if (id.isNotEmpty()) {
                    // getOrNull turns a failed fetch into null instead of throwing inside the
                    // producer coroutine.
                    value = viewModel.fetchRelationDetail(id).getOrNull()
                }
            }
        }
    Scaffold(topBar = {
        FlashTopBar(currentSession?.mgImSession?.icon ?: "",
            currentSession?.mgImSession?.name ?: "",
            currentSession?.avatarMark ?: "",
            onAction = { viewModel.removeFlashChat() })
    }, containerColor = Color.Transparent) {
        // Side and top insets come from the Scaffold, but bottom padding is forced to 0 because
        // the input area applies its own IME and navigation-bar padding; keeping the Scaffold's
        // bottom inset as well would pad the bottom twice.
        FlashChatContent(Modifier
            .fillMaxSize()
            .padding(start = it.calculateLeftPadding(LayoutDirection.Ltr),
                top = it.calculateTopPadding(),
                end = it.calculateRightPadding(LayoutDirection.Ltr),
                bottom = 0.dp), relation.value, session, viewModel)
    }
}

@Composable
fun FlashChatContent(
    modifier: Modifier,
    detail: RelationDetail? = null,
    session: SessionMsgWrapperBean? = null,
    viewModel: FlashChatViewModel,
) {
    val emojiPacks by viewModel.emojiPacksState.collectAsState()
    val scrollState = rememberLazyListState()
    val messagesState by viewModel.messagesState.collectAsStateWithLifecycle()
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    val navigationController = LocalNavController.current

    // Keyed on session, so a new session reloads the chat; emoji data is requested 800 ms after
    // the chat data, inside the same coroutine, and is skipped if the session changes before then.
    LaunchedEffect(session) {
        viewModel.loadChatDataBySession(session)
        delay(800)
        viewModel.loadEmojiData()
    }
    // Track navigation events
    LaunchedEffect(Unit) {
        // Each event's toString() is used directly as the navigation route, so events must render
        // as valid routes.
        viewModel.eventFlow.collect { event ->
            navigationController.navigate(event.toString())
        }
    }
    // Runs whenever the scroll-to-bottom flag flips (raised after each received batch). On true
    // with a non-empty list it jumps to index 0, which is the bottom of the reversed list; the flag
    // is lowered on both paths.
    LaunchedEffect(state.shouldScrollToBottom) {
        if (state.shouldScrollToBottom && scrollState.layoutInfo.totalItemsCount > 0) {
            viewModel.hideSessionExpired();
            scrollState.scrollToItem(0)
        } else {
            viewModel.hideSessionExpired()
        }
    }
    Column(modifier = modifier) {
        TabRowDefaults.Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 0.5.dp,
            color = rgbaColor(255, 255, 255, 0.1f)
        )
        // The countdown's expiry callback is wired to onRefreshRequested, so the panel asks for
        // fresh data when its period ends.
        TopPanel(
            detail?.toTopPanelUiModel(),
            Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 16.dp)
        ) { viewModel.showSessionExpired() }
        ChatContent(
            viewModel,
            scrollState,
            messagesState,
            emojiPacks,
            GrootIMHelper.getCurrentUserInfo()?.playerId ?: ""
        )
    }
}

@Composable
fun ChatContent(
    viewModel: FlashChatViewModel,
    scrollState: LazyListState,
    messages: List<ImMessageWrapper>,
    emojiPacks: List<EmojiPack>? = null,
    currentPlayerId: String,
) {
    // Shared between the list and the input area: the input area reports its height here, and a
    // tap on blank list space resets it to 0.
    var inputHeight by remember { mutableStateOf(0.dp) }
    val keyboardController = LocalSoftwareKeyboardController.current
    val ctx = LocalContext.current
    val activity = ctx as? AppCompatActivity

    Column(modifier = Modifier.fillMaxSize()) {
        MessagesListContent(Modifier.weight(1f),
            viewModel,
            scrollState,
            messages,
            currentPlayerId,
            remember(keyboardController) { {
                inputHeight = 0.dp; keyboardController?.hide()
            } })

        // Given the same scroll state as the list, so the input area can drive the message list's
        // scroll position.
        UserInputArea(scrollState,
            Modifier
                .imePadding()
                .navigationBarsPadding(),
            { msgObj: Any -> viewModel.sendMessage(msgObj) },
            showD = true,
            list = emojiPacks,
            onAlbum = { viewModel.showPhotoPicker(activity) },
            onGiftClick = { viewModel.openSendGiftPanel(activity) },
            panelHeight = inputHeight,
            onPanelHeightChange = { inputHeight = it })
    }
}

@Composable
fun MessagesListContent(
    modifier: Modifier = Modifier,
    viewModel: FlashChatViewModel,
    scrollState: LazyListState,
    messages: List<ImMessageWrapper>,
    currentPlayerId: String,
    onBlankAreaClick: () -> Unit,
) {
    val ctx = LocalContext.current
    val activity = ctx as? AppCompatActivity

    // Trigger load more when scrolling near the end
    LaunchedEffect(scrollState) {
        // The flag is true once at least 10 items exist and the last visible index is within 3 of
        // the end. With reverseLayout that end is the top of the screen, where older messages sit.
        // Example: 20 items with last visible index 17 gives 17 >= 17, so it is true. snapshotFlow
        // emits only when the flag changes, so one approach to the end triggers one load until the
        // flag drops back to false.
        snapshotFlow {
            val layoutInfo = scrollState.layoutInfo
            layoutInfo.totalItemsCount >= 10 && // Only start loading if we have enough items
                    ((layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= (layoutInfo.totalItemsCount - 3))
        }.collect { shouldLoadMore ->
            if (shouldLoadMore) {
                viewModel.loadMoreHistory()
            }
        }
    }
    val imagePreviewState by viewModel._imagePreviewFlow.collectAsStateWithLifecycle()
    // 展示图片预览覆盖层
    val (originRect, urls) = imagePreviewState
    if (!urls.isNullOrEmpty()) {
        // Dismissing the viewer clears the preview state, which removes the overlay on the next
        // composition.
        ImageViewer(urls, originRect) { viewModel.clearImagePreview() }
    }
    // The clickable has a null indication, so a tap on empty space shows no ripple and only runs
    // onBlankAreaClick, which hides the keyboard.
    Box(modifier = modifier
        .fillMaxSize()
        .clickable(
            remember { MutableInteractionSource() },
            null,
            onClick = onBlankAreaClick
        )) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = scrollState,
            reverseLayout = true,
            verticalArrangement = Arrangement.Top,
        ) {
            // Items are keyed by uuid so each row keeps its state when older messages are added.
            // LazyColumn requires the keys to be unique, so a repeated uuid in the list fails.
            itemsIndexed(messages, key = { _, message -> message.uuid }) { index, _ ->
                MessageItemContent(messages, messages, currentPlayerId, viewModel, activity!!)(this, index)
            }
        }
    }
}

@Composable
fun TopPanel(
    model: TopPanelUiModel?,
    modifier: Modifier = Modifier,
    function: () -> Unit = {},
) {
    // A null model, such as an unresolved relation, renders nothing and takes no space.
    if (model == null) return
    // The three drawables are painted in order as stacked layers behind the content, with the time
    // background pinned to the top centre. The fixed aspect ratio derives the panel's height from
    // its width.
    Box(modifier = modifier
        .paint(painterResource(R.drawable.im_flash_top_panel_bg))
        .paint(painterResource(R.drawable.im_flash_top_panel_dot))
        .paint(painterResource(R.drawable.im_flash_top_panel_time_bg), alignment = Alignment.TopCenter)
        .aspectRatio(2.0295858f)) {
        CountdownTimer(model.periodTimeout,
            Modifier
                .align(Alignment.TopCenter)
                .padding(top = 6.dp),
            function)
        // The 40 dp top padding keeps the avatars and tags below the countdown drawn at the top
        // centre.
        Row(modifier = Modifier.padding(start = 16.dp, top = 40.dp, end = 16.dp, bottom = 16.dp)) {
            Column(modifier = Modifier.weight(1f)) {
                AvatarPairWidget(model.selfAvatar,
                    model.otherAvatar,
                    model.intention,
                    model.otherSex)
                PersonalTags(model.sameTags,
                    model.otherTags,
                    Modifier.padding(start = 0.dp, top = 16.dp))
            }
            // Sits to the right of the avatar/tag column, which takes all the remaining width
            // through weight(1f).
            IntimacyWidget(model.intimacyStr)
        }
    }
}

@Composable
@Preview
fun TopPanelPreview() {
    TopPanel(TopPanelUiModel(
        selfAvatar = "",
        otherAvatar = "",
        otherSex = 1,
        intention = "00后・找搭子",
        sameTags = arrayListOf(),
        otherTags = arrayListOf(),
        intimacyStr = "50",
        periodTimeout = 0,
    ))
}

@Composable
fun FlashTopBar(
    avatar: String,
    name: String,
    avatarMark: String? = "",
    onAvatarClick: () -> Unit = {},
    onAction: () -> Unit = {},
) {
    // Used only by the back icon, which pops the back stack or finishes the host through
    // popBackOrFinish.
    val navigationController = LocalNavController.current;
    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    CenterAlignedTopAppBar(title = {}, navigationIcon = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(com.cyvenor.groot.arch.R.drawable.base_back),
                "",
                modifier = Modifier.clickLimit {
                    navigationController.popBackOrFinish()
                })
            // In FlashChatScreen onAvatarClick is not passed, so the avatar tap does nothing
            // there.
            AvatarWithFrame(avatar,
                Modifier
                    .padding(horizontal = 14.dp)
                    .size(36.dp)
                    .clickLimit { onAvatarClick() },
                avatarMark,
                true)
            Text(name, color = rgbaColor(255, 255, 255), fontSize = 14.sp, fontWeight = FontWeight.W600)
        }
    }, actions = {
        Text("解除", modifier = Modifier
            .padding(end = 16.dp)
            .background(color = rgbaColor(72, 72, 72, 1f), RoundedCornerShape(30.dp))
            .padding(horizontal = 19.dp, vertical = 7.dp)
            .clickLimit { onAction() }, color = rgbaColor(255, 255, 255, 0.7f),
            fontSize = 10.sp,
            fontWeight = FontWeight.W400)
    }, colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent))
}

@Composable
@Preview
fun FlashTopBarPreview() {
    FlashTopBar("", "张三")
}

@Composable
fun AvatarPairWidget(
    avatarFirst: String,
    avatarSecond: String,
    intention: String,
    sex: Int?,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        GlideImageWithDefault(avatarFirst, Modifier
            .size(38.dp)
            .clip(CircleShape)
            .border(1.dp, Color.White, CircleShape))
        // The second avatar is shifted 12 dp left so it overlaps the first, and it is blurred.
        GlideImageWithDefault(avatarSecond,
            Modifier
                .offset(x = (-12).dp) // 向左偏移，实现重叠
                .size(38.dp)
                .clip(CircleShape)
                .border(1.dp, Color.White, CircleShape)
                .blur(20.dp))
        Column {
            Text("来自芒盒闪聊",
                color = rgbaColor(255, 255, 255, 0.7f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium)
            // Hidden only when there is neither a known gender nor an intention
            if (sex.toGender() != Gender.Unknown || intention.isNotEmpty()) {
                // The pill shows a gender icon only for Female or Male. With Unknown it still
                // shows because the intention is non-empty, but it holds only the text.
                Row(modifier = Modifier
                    .padding(top = 3.dp)
                    .background(rgbaColor(255, 255, 255, 0.2f), RoundedCornerShape(27.dp))
                    .padding(horizontal = 6.dp, vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                    when (sex.toGender()) {
                        Gender.Female -> {
                            Image(painterResource(Gender.Female.icon),
                                "",
                                modifier = Modifier.size(12.dp))
                        }

                        Gender.Male -> {
                            Image(painterResource(Gender.Male.icon),
                                "",
                                modifier = Modifier.size(12.dp))
                        }

                        Gender.Unknown -> {}
                    }
                    Text(intention,
                        modifier = Modifier.padding(start = 4.dp),
                        color = rgbaColor(255, 255, 255, 0.8f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}

@Composable
@Preview
fun AvatarPairWidgetPreview() {
    AvatarPairWidget(avatarFirst = "",
        avatarSecond = "", intention = "51", sex = 1)
}

@Composable
fun IntimacyWidget(intimacyStr: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(contentAlignment = Alignment.TopStart) {
            Image(painterResource(R.drawable.im_relationship_num),
                "",
                modifier = Modifier
                    .size(60.dp, 52.dp)
                    .clickLimit { })
            Text(intimacyStr,
                Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W400)
        }
        Text("聊天/送礼/一起玩游戏\n都可增加亲密度",
            Modifier.padding(top = 6.dp),
            color = rgbaColor(255, 255, 255, 0.6f),
            fontSize = 9.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center)
    }
}

@Composable
@Preview
fun IntimacyWidgetPreview() {
    IntimacyWidget(intimacyStr = "50")
}

@Composable
fun CountdownTimer(
    targetSeconds: Long,
    modifier: Modifier = Modifier,
    onFinished: () -> Unit = {},
) {
    // remaining is recomputed from the wall clock on every recomposition, so the expired branch
    // below is chosen once the current time passes targetSeconds, whatever the ticking counter
    // holds.
    val currentTime = System.currentTimeMillis() / 1000
    val remaining = targetSeconds - currentTime
    val finished = remember { mutableStateOf(false) }
    // Example: targetSeconds equal to the current time gives remaining 0, so "已过期" is shown and
    // onFinished is scheduled once.
    if (remaining <= 0) {
        if (!finished.value) {
            // The finished flag is set after onFinished returns, so later recompositions in this
            // branch skip the effect and the callback is not repeated.
            LaunchedEffect(Unit) {
                onFinished()
                finished.value = true
            }
        }
        Text("已过期",
            modifier,
            color = rgbaColor(255, 255, 255),
            fontSize = 13.sp,
            fontWeight = FontWeight.W400)
        return
    }

    // Seeded once from the first non-expired remaining value and then counted down locally, not
    // recomputed from the clock.
    val remainingSeconds = remember { mutableStateOf(remaining) }

    // Ticks once per second; the effect restarts whenever the value changes
    LaunchedEffect(remainingSeconds.value) {
        if (remainingSeconds.value > 0) {
            delay(1000)
            remainingSeconds.value--
        }
    }

    // formatCountdown turns the remaining whole seconds into the displayed string.
    val timeStr = formatDuration(remainingSeconds.value)
    Text(timeStr, modifier = modifier, color = rgbaColor(255, 255, 255), fontSize = 13.sp, fontWeight = FontWeight.W400)
}

@Composable
@Preview
fun CountdownTimerPreview() {
    CountdownTimer(200)
}

@Composable
fun PersonalTags(sameTags: List<String>, otherTags: List<String>, modifier: Modifier = Modifier) {
    Column(verticalArrangement = Arrangement.Top) {
        // The heading and the tag list come from the same choice: shared tags when there are any,
        // otherwise the other user's tags. Example: sameTags empty and otherTags of size 2 gives
        // "Ta的标签" followed by those two tags.
        Text(if (sameTags.isEmpty()) "Ta的标签" else "相同标签:",
            modifier,
            color = rgbaColor(255, 255, 255),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold);
        val tags = if (sameTags.isEmpty()) otherTags else sameTags;
        if (tags.isNotEmpty()) {
            // The FlowRow wraps tags at most onto 2 lines, so extra tags beyond that are not
            // shown.
            FlowRow(modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                maxLines = 2) {
                tags.forEach { tagText ->
                    Text(tagText, modifier = Modifier
                        .background(color = rgbaColor(0, 0, 0, 0.08f), shape = RoundedCornerShape(49.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = rgbaColor(255, 255, 255, 0.8f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium)
                }
            }
        } else {
            // When both lists are empty, a placeholder fills the space that weight(1f) gives it
            // within the column, and the text is centred in that box.
            Box(modifier = Modifier.weight(1f)) {
                Text("该用户暂无标签",
                    Modifier
                        .wrapContentHeight()
                        .align(Alignment.Center)
                        .clickLimit { },
                    color = rgbaColor(255, 255, 255, 0.6f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium)
            }
        }
    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xfff)
fun PersonalTagsPreview() {
    PersonalTags(List(2) { "单身贵族" }, List(3) { "other" })
}
