/*
 * Builds the group chat screen in Compose. GroupChatScreen collects the view model's flows (UI
 * state, messages, session, group info, emoji packs) and passes plain values down to ChatTopArea,
 * MessagesArea and UserInputArea. User actions travel back up as lambdas that call view model
 * methods or navigate. The emoji panel height is state owned by GroupChatScreen and shared by the
 * blank-area tap in MessagesArea and the toggle in ChatInputContent, so either one can collapse
 * the panel. Listeners are registered in a launched effect and unregistered in onDispose. The
 * message list uses a reversed layout, so item 0 sits at the bottom and every scroll to the bottom
 * targets index 0.
 */
package com.cyvenor.groot.im.ui.g

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cyvenor.groot.arch.compose.AvatarWithFrame
import com.cyvenor.groot.arch.compose.GradientText
import com.cyvenor.groot.arch.compose.MainCmdButton
import com.cyvenor.groot.arch.compose.clickLimit
import com.cyvenor.groot.arch.compose.peach
import com.cyvenor.groot.arch.compose.semiWhite
import com.cyvenor.groot.arch.database.EmojiPack
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.bean.GroupInfo
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.base.ui.EmojiContainerPanel
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ui.g.navigation.GroupSetting
import com.cyvenor.groot.im.ui.g.navigation.LocalNavHostController
import com.cyvenor.groot.im.ui.g.navigation.navigateToGroupSetting
import com.cyvenor.groot.im.ui.g.navigation.popBackOrFinish
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.groot.im.ui.g.vm.ChatUiEvent
import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel
import com.cyvenor.groot.im.ui.imaveviewer.ImageViewer
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.base.bean.SessionType
import androidx.navigation.NavHostController
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * 群聊天页面组件
 * 主要功能：
 * 1. 群聊消息列表展示
 * 2. 顶部群信息展示区
 * 3. 用户输入区域
 * 4. 表情面板
 * 5. 图片预览功能
 */

/**
 * 群聊天屏幕主组件
 * @param initialGroupInfo 初始会话信息
 * @param viewModel 聊天ViewModel
 */
@Composable
fun GroupChatScreen(
    initialGroupInfo: SessionMsgWrapperBean? = null,
    viewModel: GroupChatViewModel = viewModel()
) {
    // uiState, session, group info and emoji packs use collectAsState, so they keep collecting
    // while the screen is in composition; messages use collectAsStateWithLifecycle, which stops
    // collecting while the lifecycle is below STARTED.
    val uiState by viewModel.uiState.collectAsState()
    val messages by viewModel.chatMessages.collectAsStateWithLifecycle()  // 收集消息列表
    val sessionWrapperBean by viewModel.sessionWrapper.collectAsState()
    val groupInfo by viewModel.groupChatInfo.collectAsState()
    val scope = rememberCoroutineScope()
    val scrollState = rememberLazyListState()
    val emojiPacks by viewModel.emojiPacks.collectAsState()
    val context = LocalContext.current
    // The cast is null when the context is not an AppCompatActivity; that nullable value is what
    // openPhotoLibrary and openGroupPlaza receive.
    val clickActivity = context as? AppCompatActivity
    val navController = LocalNavHostController.current

    // 计算状态
    val isInitUI = remember(uiState.isInitUI) {
        // Keyed on the same value it returns, so isInitUI always mirrors uiState.isInitUI.
        uiState.isInitUI
    }
    val isNotInGroup = remember(groupInfo) {
        // This is true only when groupInfo is loaded and hasJoin is explicitly false. While
        // groupInfo is still null it stays false, so the join button and the hint banner stay
        // hidden until group info arrives.
        groupInfo?.hasJoin == false
    }
    // Falls back to an empty string when group info is missing; MessageItemContent then receives
    // "".
    val ownerId = remember(groupInfo) { groupInfo?.ownerId ?: "" }

    // 处理会话信息变化，加载相关数据
    LaunchedEffect(key1 = initialGroupInfo) {
        // This effect restarts whenever a different initialGroupInfo is passed. If the key changes
        // during the 800 ms delay, the coroutine is cancelled and loadEmojiData is skipped for
        // that run.
        viewModel.loadChatDataBySession(initialGroupInfo)
        delay(800)
        viewModel.loadEmojiData()
    }

    // 订阅导航事件，处理页面间跳转
    LaunchedEffect(Unit) {
        // Launched separately on the composition scope, so the events collection below starts
        // without waiting for registration to finish.
        scope.launch {
            viewModel.registerImpListener()
        }

        // collect suspends for the lifetime of this effect; each event the view model emits is a
        // toast or a page close.
        viewModel.events.collect(ChatUiEventCollector(navController))
    }

    // 页面销毁时注销消息监听器
    DisposableEffect(Unit) {
        // Pairs with registerListeners above and passes the same context, so listeners live
        // exactly as long as this screen is composed.
        onDispose {
            viewModel.unregisterListeners()
        }
    }

    // 处理滚动到底部事件
    LaunchedEffect(key1 = uiState.shouldScrollToBottom) {
        // This also runs on first composition. It jumps without animation to item 0, the bottom of
        // the reversed list, only when the flag is set and the list has been laid out with items.
        // hidePlaceholder is called in both branches, so the placeholder is hidden whenever the
        // flag changes, whatever its value.
        if (uiState.shouldScrollToBottom && scrollState.layoutInfo.totalItemsCount > 0) {
            viewModel.hidePlaceholder()
            scrollState.scrollToItem(0)
        } else {
            viewModel.hidePlaceholder()
        }
    }

    Box(modifier = Modifier
        .fillMaxSize()
    ) {
        // 主内容区域
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // 聊天内容区域
            Column(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // 顶部群信息区域
                ChatTopArea(
                    modifier = Modifier.statusBarsPadding(),
                    session = sessionWrapperBean?.mgImSession,
                    info = groupInfo,
                    onBackClick = { navController.popBackOrFinish() },
                    onMenuClick = {
                        if (viewModel.isWorldChatFlag) {
                            // In world chat the menu always opens the plaza, whatever the join
                            // state. The Int that ChatTopArea passes to onMenuClick is ignored
                            // here.
                            viewModel.sendGiftEntry(clickActivity)
                        } else {
                            // A null groupInfo falls into the toast branch, the same as not having
                            // joined.
                            if (groupInfo?.hasJoin == true) {
                                val gid = viewModel.route.groupCode
                                val atf = viewModel.isWorldChatFlag
                                // The session id is read from the flow's current value at click
                                // time rather than from the collected state, and is "" when the
                                // session is missing.
                                val mid = viewModel.sessionWrapper.value?.mgImSession?.sessionId ?: ""
                                // Group settings are reached only from this branch, which needs
                                // both a non-world chat and hasJoin == true.
                                navController.navigateToGroupSetting(GroupSetting(gid, atf, mid))
                            } else {
                                showToast("您当前不在该群聊")
                            }
                        }
                    }
                )
                // Owned here, above both the list and the input area, so a tap on blank list space
                // can reset the panel to 0.dp while the input area animates toward whatever value
                // is stored.
                var emojiPanelHeight by remember { mutableStateOf(0.dp) }
                val keyboardController = LocalSoftwareKeyboardController.current
                // weight(1f) gives the list all the height left after the top bar and the input
                // area. As the emoji panel animates open, the input area grows and the list
                // shrinks.
                Box(modifier = Modifier.weight(1f)) {
                    // 消息列表区域
                    MessagesArea(
                        modifier = Modifier.fillMaxSize(),
                        viewModel = viewModel,
                        scrollState = scrollState,
                        messages = messages,
                        currentPlayerId = GrootIMHelper.getCurrentUserInfo()?.playerId ?: "",
                        ownerId = ownerId,
                        onBlankAreaClick = {
                            emojiPanelHeight = 0.dp
                            keyboardController?.hide()
                        }
                    )
                    // Declared after MessagesArea in the same Box, so the hint banner draws over
                    // the top of the list rather than pushing it down.
                    if (isNotInGroup) {
                        Text(
                            "围观不如行动，加入一起聊吧",
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(peach.copy(alpha = 0.1f))
                                .padding(10.dp),
                            color = peach,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // 用户输入区域
                UserInputArea(
                    scrollState = scrollState,
                    modifier = Modifier
                        .navigationBarsPadding()  // 添加底部安全区域内边距
                        .imePadding(),
                    onSend = { message ->
                        viewModel.sendMessage(message)
                    },
                    showA = isInitUI,                    // 显示遮罩
                    showB = isNotInGroup,                // 显示加入群聊按钮（仅在未加入群组时）
                    showC = (groupInfo?.muteState ?: 0) == 1,  // 显示禁言提示
                    list = emojiPacks,
                    onAlbum = {
                        viewModel.showPhotoPicker(clickActivity)
                    },
                    onJoinClick = {
                        scope.launch {
                            // joinGroup runs on the composition scope and is cancelled if the
                            // screen leaves composition before it finishes.
                            viewModel.joinGroupChat()
                        }
                    },
                    panelHeight = emojiPanelHeight,
                    onPanelHeightChange = { dp ->
                        emojiPanelHeight = dp
                    }
                )
            }
        }
    }
}

/**
 * 消息列表区域组件
 * @param modifier 修饰符
 * @param viewModel 聊天ViewModel
 * @param scrollState LazyList的状态
 * @param messages 消息列表
 * @param currentPlayerId 当前用户ID
 * @param ownerId 群主ID
 * @param onBlankAreaClick 点击空白区域回调
 */
@Composable
fun MessagesArea(
    modifier: Modifier = Modifier,
    viewModel: GroupChatViewModel,
    scrollState: LazyListState,
    messages: List<ImMessageWrapper>,
    currentPlayerId: String,
    ownerId: String? = "",
    onBlankAreaClick: () -> Unit
) {
    // 监听滚动状态：是否已滚动到列表末尾附近
    LaunchedEffect(key1 = scrollState) {
        // snapshotFlow re-reads layoutInfo on each layout change and emits only when the Boolean
        // changes. With 20 items, a last visible index of 17 gives 17 >= 17, which is true, while
        // 16 gives false. Lists under 10 items always give false. In the reversed layout the
        // highest indices sit at the top of the screen.
        snapshotFlow {
            val layoutInfo = scrollState.layoutInfo
            layoutInfo.totalItemsCount >= 10 &&
                (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= layoutInfo.totalItemsCount - 3
        }
            .collect { shouldShow ->
                if (shouldShow) viewModel.loadHistoryIfNeeded()
            }
    }
    // The pair's second value is the list of image URLs and its first is passed as ImageViewer's
    // second argument; clearImagePreview is the viewer's dismiss callback.
    val imageViewerState by viewModel.imagePreviewRequest.collectAsStateWithLifecycle()

    // 图片预览组件
    val preUrls = imageViewerState.second
    // The viewer is composed only while the URL list is non-empty, so clearing it through
    // clearImagePreview removes the viewer.
    if (!preUrls.isNullOrEmpty()) {
        ImageViewer(
            preUrls,
            imageViewerState.first,
            { viewModel.clearImagePreview() }
        )
    }

    // indication = null with its own interaction source makes taps on empty space show no ripple
    // while still calling onBlankAreaClick, which collapses the emoji panel and hides the
    // keyboard.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onBlankAreaClick
            )
    ) {
        // 使用反向布局显示聊天消息
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = scrollState,
            reverseLayout = true,
            verticalArrangement = Arrangement.Top,
        ) {
            // 消息列表项
            itemsIndexed(
                items = messages,
                key = { _, item -> item.uuid }
            ) { index, item ->
                MessageItemContent(messages, messages, currentPlayerId, ownerId ?: "", viewModel)(this, index)
            }
        }
        // Converts 56 dp to pixels at the current density; at density 3.0 this is 168 px.
        val scrollOffset = with(LocalDensity.current) { 56.dp.toPx() }
        // True once the first visible item is not index 0, or index 0 has scrolled more than
        // scrollOffset pixels. For example, index 0 scrolled 200 px at density 3.0 exceeds 168 px,
        // so it is true.
        val shouldShowScrollButton = remember {
            derivedStateOf {
                scrollState.firstVisibleItemIndex != 0 || scrollState.firstVisibleItemScrollOffset > scrollOffset
            }
        }
    }
}

/**
 * 用户输入区域组件
 * @param scrollState 消息列表的状态
 * @param modifier 修饰符
 * @param onSend 发送消息（文本或表情）回调
 * @param showA 是否显示遮罩
 * @param showB 是否显示加入群聊按钮
 * @param showC 是否显示禁言提示
 * @param showD 是否显示礼物图标
 * @param list 表情包列表
 * @param onAlbum 打开相册回调
 * @param onGiftClick 礼物图标点击回调
 * @param onJoinClick 加入群聊点击回调
 * @param panelHeight 表情面板高度
 * @param onPanelHeightChange 表情面板高度变化回调
 */
@Composable
fun UserInputArea(
    scrollState: LazyListState,
    modifier: Modifier = Modifier,
    onSend: (Any) -> Unit = {},
    showA: Boolean = false,
    showB: Boolean = false,
    showC: Boolean = false,
    showD: Boolean = false,
    list: List<EmojiPack>? = null,
    onAlbum: () -> Unit = {},
    onGiftClick: () -> Unit = {},
    onJoinClick: () -> Unit = {},
    panelHeight: Dp,
    onPanelHeightChange: (Dp) -> Unit,
) {
    // The outer Column takes a bare Modifier. The caller's modifier, carrying the navigation-bar
    // and IME padding, is applied to the Box below and to its children.
    Column(Modifier) {
        // 输入区域容器
        // 根据不同状态显示不同内容
        val rvSHape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
        val rbg = Color(0xFF292929)
        // Only the top corners are rounded, so the bar meets the screen's bottom edge squarely.
        Box(modifier = modifier
            .fillMaxWidth().background(rbg, rvSHape)) {
            // Either showB or showC replaces the whole input row. If both are true, the join
            // button wins over the mute notice. showA only has an effect while the normal input
            // row is shown.
            if (!showB && !showC) {
                // 普通消息输入区域
                // 显示输入框、相册、表情等按钮
                ChatInputContent(
                    scrollState = scrollState,
                    modifier = modifier,
                    panelHeight = panelHeight,
                    onPanelHeightChange = onPanelHeightChange,
                    showOverlay = showA,
                    showGiftIcon = showD,
                    list = list,
                    onAlbumBtnClick = onAlbum,
                    onSend = onSend,
                    onGiftClick = onGiftClick
                )
            } else {
                // 特殊状态提示区域
                Box(modifier = modifier
                    .fillMaxWidth()
                    .padding(10.dp)) {
                    // The join text is the only tappable element in this state, and it goes
                    // through clickLimit before calling onJoinClick.
                    if (showB) {
                        // 加入群组按钮
                        Text(
                            text = "加入群聊",
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    peach.copy(alpha = 0.1f),
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(10.dp)
                                .clickLimit { onJoinClick() },
                            color = peach,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    } else {
                        // 禁言提示
                        Text(
                            text = "全员禁言中，仅群主和管理可发言",
                            modifier = Modifier.fillMaxWidth().padding(10.dp),
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders the input row with a fixed 300.dp panel height and the gift icon on. Because list is
 * null, the emoji panel never receives data here.
 */
@Preview
@Composable
fun ChatInputContentPreview() {
    val scrollState = rememberLazyListState()
    ChatInputContent(
        scrollState = scrollState,
        modifier = Modifier,
        panelHeight = 300.dp,
        onPanelHeightChange = {},
        showOverlay = false,
        showGiftIcon = true,
        list = null,
        onAlbumBtnClick = {},
        onSend = {},
    )
}

/**
 * 群聊天输入内容组件
 * @param scrollState 消息列表的状态
 * @param modifier 修饰符
 * @param panelHeight 表情面板高度
 * @param onPanelHeightChange 表情面板高度变化回调
 * @param showOverlay 是否显示遮罩
 * @param showGiftIcon 是否显示礼物图标
 * @param list 表情包列表
 * @param onAlbumBtnClick 点击相册图标回调
 * @param onSend 发送消息（文本或表情）回调
 * @param onGiftClick 礼物图标点击回调
 */
@Composable
fun ChatInputContent(
    scrollState: LazyListState,
    modifier: Modifier = Modifier,
    panelHeight: Dp,
    onPanelHeightChange: (Dp) -> Unit,
    showOverlay: Boolean = false,
    showGiftIcon: Boolean = false,
    list: List<EmojiPack>? = null,
    onAlbumBtnClick: () -> Unit,
    onSend: (Any) -> Unit = {},
    onGiftClick: () -> Unit = {},
) {
    // 表情包面板高度
    val POST_height = 300.dp
    // density converts the IME inset from pixels to dp below. isKeyboardHeight, despite its name,
    // holds POST_height while this component treats the emoji panel as open and 0.dp otherwise. It
    // is kept in step with the parent's panelHeight through onPanelHeightChange.
    val density = LocalDensity.current
    // 当前选中的面板高度：表情面板展开时为 POST_height，否则为 0
    var isKeyboardHeight by remember { mutableStateOf(0.dp) }

    // 键盘高度
    val keyboardHeight by rememberUpdatedState(newValue = WindowInsets.ime.getBottom(density))
    // 是否展示键盘
    val isKeyboardVisible = keyboardHeight > 0

    // 键盘可见性变化时自动滚动到底部
    LaunchedEffect(key1 = isKeyboardVisible) {
        // The keyboard counts as visible when the IME bottom inset is above 0 px. Because the
        // effect is keyed on the Boolean, it animates to item 0 only when the keyboard opens;
        // closing it does nothing.
        if (isKeyboardVisible) {
            scrollState.animateScrollToItem(0)
        }
    }
    // Turns the pixel inset into dp; for example, 900 px at density 3.0 becomes 300.dp.
    val keyboardHeightDp = with(density) { keyboardHeight.toDp() }
    // Equals the keyboard height only while the local flag says the emoji panel is open, and 0.dp
    // otherwise.
    val bottomSpace = if (isKeyboardHeight == POST_height) keyboardHeightDp else 0.dp

    // 表情面板动画
    val animatedHeight by animateDpAsState(
        targetValue = panelHeight,
        animationSpec = tween(durationMillis = 300),
        label = "panel_height_animation"
    )

    // 焦点请求
    val inputFocusRequester = remember { FocusRequester() }
    // focusManager and keyboardController are used by the emoji toggle to drop focus and dismiss
    // the keyboard when the panel opens.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // 输入内容状态
    var inputContent by remember { mutableStateOf("") }

    // A Box wraps the column so the overlay below can use matchParentSize and cover the input row
    // and the panel together.
    Box(Modifier) {
        Column(Modifier) {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 输入框样式
                val textStyle = LocalTextStyle.current.copy(color = Color.White, fontSize = 13.sp)
                val contentBgColor = Color(0xFF484848)

                // weight(1f) lets the text field take the row width left over after the fixed
                // 28.dp icons and the send button.
                val inputContentModifier = Modifier
                    .weight(1f)
                    .heightIn(min = 36.dp)
                    .focusRequester(inputFocusRequester) // 添加焦点请求器
                    .onFocusChanged { focusState ->
                        // 获得焦点时关闭表情面板
                        if (focusState.isFocused) {
                            // Gaining focus collapses the panel both locally and in the parent, so
                            // tapping the field swaps the emoji panel for the keyboard.
                            val h = 0.dp
                            isKeyboardHeight = h
                            onPanelHeightChange(h)
                        }
                    }
                // 输入框
                BasicTextField(
                    value = inputContent,
                    onValueChange = { newText ->
                        if (newText.length <= 300) {
                            // An edit that would exceed 300 characters is rejected whole rather
                            // than truncated. Pasting text that would reach 301 characters leaves
                            // the field unchanged.
                            inputContent = newText
                        }
                    },
                    modifier = inputContentModifier,
                    textStyle = textStyle,
                    maxLines = 3,
                    cursorBrush = SolidColor(Color.White),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .background(contentBgColor, RoundedCornerShape(6.dp))
                                .padding(horizontal = 10.dp, vertical = 8.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // 占位文本
                            if (inputContent.isEmpty()) {
                                // The placeholder is drawn in the same Box as innerTextField,
                                // underneath it, and only while the content is empty.
                                Text(
                                    text = "打个招呼吧~",
                                    color = Color.White.copy(alpha = 0.5f),
                                    fontSize = 13.sp
                                )
                            }
                            // innerTextField must be called inside decorationBox, or the editable
                            // text is never drawn.
                            innerTextField()
                        }
                    }
                )

                // 表情图标按钮
                Spacer(modifier = Modifier.size(6.dp))
                // The toggle branches on the local flag, not on the animated height, so repeated
                // taps mid-animation still alternate cleanly.
                IconButton(
                    // 点击切换表情面板显示状态
                    onClick = {
                        if (isKeyboardHeight == POST_height) {
                            // 关闭表情面板，打开键盘
                            val h = 0.dp
                            // Closing collapses the parent height first, then the local flag.
                            // requestFocus then returns focus to the text field, whose
                            // onFocusChanged handler sets both to 0.dp again.
                            onPanelHeightChange(h)
                            isKeyboardHeight = h
                            inputFocusRequester.requestFocus()
                        } else {
                            // 打开表情面板，关闭键盘
                            onPanelHeightChange(POST_height)
                            // Opening sets both heights to 300.dp before hiding the keyboard and
                            // clearing focus. Focus is cleared rather than moved, so
                            // onFocusChanged does not fire with isFocused true and collapse the
                            // panel again.
                            isKeyboardHeight = POST_height
                            keyboardController?.hide()
                            focusManager.clearFocus()
                        }
                    },
                    // 按钮尺寸
                    modifier = Modifier.size(28.dp)
                ) {
                    // The icon follows animatedHeight, so it shows the keyboard glyph only once
                    // the animation reaches exactly 300.dp and returns to the emoji glyph as soon
                    // as the collapse begins.
                    Image(
                        painter = painterResource(id = if (animatedHeight == POST_height) com.cyvenor.groot.base.R.mipmap.base_ic_keyboard else com.cyvenor.groot.base.R.mipmap.base_ic_emoji),
                        contentDescription = "",
                        modifier = Modifier.padding(2.dp),
                        contentScale = ContentScale.FillBounds
                    )
                }

                // 礼物图标按钮
                Spacer(modifier = Modifier.size(4.dp))
                // The gift button and its trailing spacer are added only when showGiftIcon is
                // true, so the album button moves left when they are hidden.
                if (showGiftIcon) {
                    IconButton(
                        onClick = { onGiftClick() },
                        modifier = Modifier.size(28.dp)
                    ) {
                        Image(
                            painter = painterResource(id = com.cyvenor.groot.base.R.mipmap.base_send_gift_icon),
                            contentDescription = "",
                            modifier = Modifier.padding(2.dp),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                    Spacer(modifier = Modifier.size(4.dp))
                }

                // 相册图标按钮
                IconButton(
                    onClick = { onAlbumBtnClick() },
                    modifier = Modifier.size(28.dp)
                ) {
                    Image(
                        painter = painterResource(id = com.cyvenor.groot.base.R.mipmap.base_open_album),
                        contentDescription = "",
                        modifier = Modifier.padding(2.dp),
                        contentScale = ContentScale.FillBounds
                    )
                }

                // 发送按钮
                // 当有输入内容时显示发送按钮
                Spacer(modifier = Modifier.size(6.dp))
                // The send button fades and expands in when the first character is typed and
                // collapses when the text is cleared, which also happens right after a send.
                AnimatedVisibility(
                    visible = inputContent.isNotEmpty(),
                    enter = fadeIn(tween(150)) + expandHorizontally(tween(150), expandFrom = Alignment.Start),
                    exit = fadeOut(tween(150)) + shrinkHorizontally(tween(150), shrinkTowards = Alignment.End)
                ) {
                    MainCmdButton(
                        "发送",
                        12.sp,
                        Modifier.width(46.dp).height(28.dp),
                        true,
                        semiWhite
                    ) {
                        // Sends the raw String without trimming and then clears the field. onSend
                        // takes Any because emoji picks from the panel pass a different object
                        // through the same callback.
                        onSend(inputContent)
                        inputContent = ""
                    }
                }
            }

            // 表情面板容器
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(animatedHeight)
                .clipToBounds()
            ) {
                // The inner box keeps its full 300.dp height while the outer box clips to
                // animatedHeight, so mid-animation only the top part shows; at 150.dp, the top
                // half is visible.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .height(POST_height)
                ) {
                    // 使用AndroidView集成原生表情面板
                    var previewOpen by remember { mutableStateOf(false) }
                    // factory creates the native EmojiContainerPanel once; the update lambda runs
                    // on later recompositions that read changed state.
                    AndroidView(
                        factory = { context -> EmojiContainerPanel(context) },
                        modifier = Modifier.fillMaxSize()
                    ) { emojiPanel ->
                        // 表情配置加载完成后只初始化一次面板数据和事件处理
                        if (!previewOpen) {
                            // previewOpen ensures the data and the click handler are set once, on
                            // the first update where list is non-empty. Later list changes are
                            // ignored, and the onSend captured at that moment stays in use.
                            if (!list.isNullOrEmpty()) {
                                emojiPanel.setDatas(list)
                                emojiPanel.onEmojiItemClick = { emoji ->
                                    onSend(emoji)
                                }
                                previewOpen = true
                            }
                        }
                    }
                }
            }
        }

        // 遮罩层
        if (showOverlay) {
            // Drawn after the column, so the 60% black layer sits above the entire input row and
            // emoji panel whenever showOverlay is true.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(Color.Black.copy(alpha = 0.6f))
                    .clickable(enabled = false) { }
            )
        }
    }
}

/**
 * 跳转到底部按钮组件
 * 用于将列表滚动到底部
 * @param showButton 按钮是否显示标志
 * @param onClick 按钮点击回调
 * @param modifier 修饰符
 */
@Preview
@Composable
fun JumpToBottom(
    showButton: Boolean = true,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // offsetY and showButton do not affect what is drawn. The label text is fixed, while onClick
    // and the caller's modifier are passed through with a fixed 36.dp height.
    val offsetY = 32.dp
    if (offsetY > 0.dp) {
        ExtendedFloatingActionButton(
            text = {
                Text(
                    text = "31条新消息",
                    fontSize = 10.sp,
                    lineHeight = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            },
            icon = {
                Icon(
                    painter = painterResource(id = com.cyvenor.groot.im.R.mipmap.im_chat_up),
                    contentDescription = "Back to bottom",
                    modifier = Modifier.size(16.dp),
                )
            },
            onClick = onClick,
            modifier = modifier.offset(x = 0.dp, y = 0.dp).height(36.dp)
        )
    }
}

/**
 * 顶部群信息区域组件
 * 显示返回按钮、群头像、群名称、群管理按钮等
 * @param modifier 修饰符
 * @param session 会话信息
 * @param info 群组信息
 * @param onAvatarClick 点击头像回调
 * @param onBackClick 点击返回按钮回调
 * @param onMenuClick 点击“更多群聊”(2)或群聊设置(3)回调
 */
@Composable
fun ChatTopArea(
    modifier: Modifier = Modifier,
    session: MgImSession?,
    info: GroupInfo?,
    onAvatarClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onMenuClick: (Int) -> Unit = {}
) {
    // 顶部群信息: 返回、头像、群名称
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A fixed 56.dp row holds, from left to right, the back arrow, the avatar, the name, a
        // weighted spacer and the menu control.
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            Image(
                painter = painterResource(id = com.cyvenor.groot.arch.R.drawable.base_back),
                contentDescription = "",
                modifier = Modifier.size(30.dp).clickLimit { onBackClick() },
            )
            Spacer(modifier = Modifier.width(14.dp))
            AvatarWithFrame(
                info?.faceUrl,
                Modifier.size(38.dp).clickLimit { onAvatarClick() },
            )
            Spacer(modifier = Modifier.width(10.dp))

            val ground = StringBuilder()
            ground.append(info?.groupName ?: "")
            // Appends the member count, for example "Name(12人)". The count is left out for world
            // chat, for a zero count, or when info is null, in which case the name is also empty.
            if (info != null && !info.isWorldChat && info.memberCount > 0) {
                ground.append("(${info.memberCount}人)")
            }
            val groundComb = ground.toString()
            GradientText(
                groundComb,
                listOf(Color.White),
                14.sp,
                FontWeight.W600,
            )

            Image(
                painter = painterResource(id = com.cyvenor.groot.arch.R.mipmap.base_g_chat_icon),
                contentDescription = "",
                modifier = Modifier.padding(start = 4.dp).size(16.dp),
            )
            // The weighted spacer pushes the menu control against the right edge, after the 16.dp
            // end spacer.
            Spacer(modifier = Modifier.weight(1f).padding(4.dp))
            // When sessionType equals 2, a text chip calls onMenuClick(2); otherwise a dots icon
            // calls onMenuClick(3). GroupChatScreen ignores this argument and branches on
            // isWorldChatFlag instead.
            if (session?.sessionType == SessionType.ChatRoom) {
                Text(
                    text = "更多群聊",
                    modifier = Modifier
                        .background(color = peach.copy(alpha = 0.1f), shape = RoundedCornerShape(12.dp))
                        .padding(horizontal = 10.dp, vertical = 2.dp)
                        .clickLimit { onMenuClick(2) },
                    textAlign = TextAlign.Center,
                    style = TextStyle(color = peach, fontSize = 12.sp)
                )
            } else {
                // Rotating MoreVert by 90 degrees turns the vertical dots horizontal.
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = "群聊设置",
                    modifier = Modifier.size(24.dp).rotate(90f).clickLimit { onMenuClick(3) },
                    tint = Color.White
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
        }
        // 分割线
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5f.dp)
                .background(Color(0x1AFFFFFF)),
        )
    }
}

/**
 * 处理 UI 事件：显示消息或关闭页面。
 */
private class ChatUiEventCollector(
    private val navController: NavHostController,
) : FlowCollector<ChatUiEvent> {
    override suspend fun emit(value: ChatUiEvent) {
        // Any event other than a message or a close request falls through and is ignored.
        when (value) {
            is ChatUiEvent.ShowMessage -> showToast(value.message)
            ChatUiEvent.ClosePageEvent -> navController.popBackOrFinish()
            else -> Unit
        }
    }
}
