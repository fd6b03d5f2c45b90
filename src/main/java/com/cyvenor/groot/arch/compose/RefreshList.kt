/*
 * Builds a paged vertical list for Paging data with optional pull-to-refresh, where RefreshList
 * nests CustomLoadMoreList inside CustomPullToRefreshList. The outer composable reads the refresh
 * LoadState and drag progress to size and label a header above the list, and it animates that
 * header away when a refresh ends. The inner composable shows either the emptyContent slot or a
 * LazyColumn whose caller items are followed by one footer chosen from the append LoadState. The
 * items and itemsIndex extensions map LazyPagingItems into LazyColumn slots, using index fallbacks
 * for null placeholders. Small helpers classify LoadState values, read items without throwing and
 * pack colour components.
 */
package com.cyvenor.groot.arch.compose

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

    /**
     * 将RGB颜色值转换为Color对象
     *
     * @param red 红色分量，取低8位
     * @param green 绿色分量，取低8位
     * @param blue 蓝色分量，取低8位
     * @param alpha 透明度，范围0.0-1.0，默认为1.0（完全不透明）
     * @return Color对象
     */
    fun colorFromArgb(red: Int, green: Int, blue: Int, alpha: Float = 1.0f): Color {
        // Alpha is clamped to 0..1 and rounded to the nearest byte by adding 0.5 before
        // truncating, so 0.5f gives 128, 1.0f gives 255, and out-of-range values such as 2.0f also
        // give 255.
        val a = (alpha.coerceIn(0.0f, 1.0f) * 255f + 0.5f).toInt()
        // Each colour component is masked to its low 8 bits, so 300 becomes 44 and -1 becomes 255;
        // alpha fills bits 24-31, so an alpha of 255 makes the packed Int negative, which
        // Color(Int) still reads as ARGB.
        val argb = (a shl 24) or ((red and 0xff) shl 16) or ((green and 0xff) shl 8) or (blue and 0xff)
        return Color(argb)
    }

    /**
     * 构建LazyColumn内容块的扩展函数
     *
     * 将原始内容、分页项和各种占位组件组合成完整的LazyColumn内容
     *
     * @param content 原始的LazyColumn内容块
     * @param pagingItems 分页数据项
     * @param loadingContent 加载状态的占位内容
     * @param noMoreContent 无更多数据时的占位内容
     * @receiver LazyListScope
     */
    private inline fun <T : Any> LazyListScope.buildLazyColumnContent(
        crossinline content: LazyListScope.() -> Unit,
        pagingItems: LazyPagingItems<T>,
        crossinline loadingContent: @Composable () -> Unit,
        crossinline noMoreContent: @Composable () -> Unit
    ) {
        // The caller's items are emitted first, so the single footer item added below always lands
        // after them.
        content.invoke(this)

        // 添加底部加载状态或无更多数据提示
        val append = pagingItems.loadState.append
        // At most one footer is added; when append is NotLoading with pages still left, or is an
        // Error, no footer item is emitted at all.
        when {
            append.isLoading() -> {
                // 显示加载提示
                item {
                    loadingContent.invoke()
                }
            }

            // Only a NotLoading append with endOfPaginationReached counts as the end; Loading and
            // NotLoading are distinct types, so this branch never competes with the one above.
            append.isNoMoreData() -> {
                // 显示无更多数据提示
                item {
                    noMoreContent.invoke()
                }
            }
        }
    }

    /**
     * 检查LoadState是否为加载状态
     *
     * @receiver LoadState类型的对象
     * @return 如果LoadState为Loading则返回true，否则返回false
     */
    fun LoadState.isLoading() = this is LoadState.Loading

    /**
     * 检查LoadState是否为无更多数据状态
     *
     * @receiver LoadState类型的对象
     * @return 如果LoadState为NotLoading且分页结束则返回true，否则返回false
     */
    fun LoadState.isNoMoreData() = this is LoadState.NotLoading && endOfPaginationReached

    /**
     * 获取指定索引处的项，获取失败时返回默认值
     *
     * @receiver LazyPagingItems<T>类型的对象
     * @param index 索引
     * @param defaultValue 默认值，获取失败时返回该值
     * @return 索引处的项，获取失败时返回默认值
     */
    fun <T : Any> LazyPagingItems<T>.getOrNull(index: Int, defaultValue: T? = null): T? {
        // Any exception from the index operator, such as an index outside 0 until itemCount,
        // yields defaultValue; an in-range slot that is still a null placeholder returns null, not
        // defaultValue.
        return try {
            this[index]
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * 自定义懒加载列表
     *
     * 提供了加载更多、空内容提示等功能，支持滚动状态管理和内容布局定制。
     *
     * @param pagingItems 分页数据项，用于获取列表项和状态
     * @param modifier 修饰符，用于自定义列表的样式
     * @param state 列表的滚动状态，用于跟踪和控制列表的滚动行为
     * @param contentPadding 列表内容的边距
     * @param reverseLayout 是否将列表的布局反转
     * @param verticalArrangement 看是否垂直排列方式，当reverseLayout为false时默认为顶部，否则为底部
     * @param horizontalAlignment 列表项的水平对齐方式
     * @param flingBehavior 滚动行为，控制惯性滚动
     * @param userScrollEnabled 用户是否允许手动滚动列表
     * @param loadingContent 加载更多时的占位内容
     * @param noMoreContent 没有更多数据时的占位内容
     * @param emptyContent 列表为空时的占位内容，默认为空布局
     * @param content 列表项内容
     */
    @Composable
    private fun <T : Any> CustomLoadMoreList(
        pagingItems: LazyPagingItems<T>,
        modifier: Modifier = Modifier,
        state: LazyListState = rememberLazyListState(),
        contentPadding: PaddingValues = PaddingValues(0.dp),
        reverseLayout: Boolean = false,
        verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
        horizontalAlignment: Alignment.Horizontal = Alignment.Start,
        flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
        userScrollEnabled: Boolean = true,
        loadingContent: @Composable () -> Unit = { LoadingWidget() },
        noMoreContent: @Composable () -> Unit = { NoMoreDataWidget() },
        emptyContent: @Composable () -> Unit = { EmptyDataWidget() },
        content: LazyListScope.() -> Unit
    ) {
        // 懒加载列表内容
        if (pagingItems.itemCount > 0) {
            // The LazyColumn exists only while itemCount is above zero, so an empty source shows
            // emptyContent and no loading footer, even during its first load; the caller's content
            // lambda plays no part in this check.
            LazyColumn(
                modifier = modifier,
                state = state,
                contentPadding = contentPadding,
                reverseLayout = reverseLayout,
                verticalArrangement = verticalArrangement,
                horizontalAlignment = horizontalAlignment,
                flingBehavior = flingBehavior,
                userScrollEnabled = userScrollEnabled
            ) {
                // Builds the caller's items followed by the append footer; RefreshList passes its
                // headerContent as loadingContent and its footerContent as noMoreContent.
                buildLazyColumnContent(content, pagingItems, loadingContent, noMoreContent)
            }
        } else {
            // 列表为空时显示占位内容
            emptyContent.invoke()
        }
    }

    /**
     * 自定义下拉刷新列表组件
     *
     * 该函数用于构建一个具备下拉刷新功能的自定义列表，结合分页加载和下拉刷新的功能，
     * 提供了一个统一的界面来展示数据、刷新数据以及加载更多数据。
     *
     * @param pagingItems 分页数据流，支持泛型类型T
     * @param refreshEnabled 是否启用下拉刷新功能
     * @param pullRefreshStateContent 根据当前刷新状态显示的内容
     * @param listContent 列表内容，包括分页数据渲染逻辑、空状态展示等
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun <T : Any> CustomPullToRefreshList(
        pagingItems: LazyPagingItems<T>,
        refreshEnabled: Boolean,
        pullRefreshStateContent: @Composable (PullRefreshState) -> Unit,
        listContent: @Composable () -> Unit
    ) {
        // 控制刷新状态
        val loading = pagingItems.loadState.refresh is LoadState.Loading
        // The same 80dp is both the pull distance needed to trigger onRefresh and the full header
        // height while refreshing.
        val refreshThreshold = 80.dp

        // 下拉刷新状态和动画的初始化
        val swipRefreshState: androidx.compose.material.pullrefresh.PullRefreshState = rememberPullRefreshState(
            refreshing = loading, onRefresh = pagingItems::refresh, refreshThreshold = refreshThreshold
        )
        // progress is the pull distance divided by the threshold, so 0.5 gives a 40dp header; any
        // pull past the threshold is capped at 80dp here.
        val dragOffset: Dp = (refreshThreshold * swipRefreshState.progress).coerceIn(0.dp, refreshThreshold)
        // Animates toward 80dp while refreshing and toward 0 otherwise over 300ms, so when a
        // refresh finishes the header shrinks smoothly instead of vanishing at once.
        val hiddenOffset: Dp by animateDpAsState(
            targetValue = if (loading) refreshThreshold else 0.dp, animationSpec = tween(
                durationMillis = 300
            ), label = "RefreshEndHideAnimation"
        )
        // A running refresh pins the header at full height, an active drag makes it follow the
        // finger, and otherwise the collapsing animation drives the height.
        val currentOffset: Dp = when {
            loading -> refreshThreshold
            dragOffset > 0.dp -> dragOffset
            !loading -> hiddenOffset
            else -> 0.dp
        }

        // 显示刷新状态
        val refreshState: PullRefreshState = when {
            // The refresh state wins over drag progress, so the prompt shows loading even while
            // the user is still pulling.
            loading -> RefreshLoading
            // A progress of at least 1 means that releasing now would call onRefresh, so the
            // release prompt is chosen; any smaller pull keeps the pull prompt.
            swipRefreshState.progress >= 1f -> RefreshPush
            swipRefreshState.progress > 0f -> RefreshPull
            else -> RefreshPull
        }

        // 显示数据内容
        if (refreshEnabled) {

            // pullRefresh on the outer Column receives nested scroll and fling events from the
            // inner LazyColumn, so a pull only grows once the list can scroll no further toward
            // its top.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(swipRefreshState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 下拉刷新占位内容
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(currentOffset)
                        .background(color = Color.Transparent),
                    contentAlignment = Alignment.Center
                ) {
                    // The Box height alone decides how far the list is pushed down; the state
                    // lambda only draws inside that space, centred, and is clipped to whatever
                    // height it currently has.
                    pullRefreshStateContent.invoke(refreshState)
                }

                // 列表具体内容
                listContent.invoke()
            }
        } else {
            // With refresh disabled the list is shown alone, with no header and no pullRefresh
            // modifier, so a drag only scrolls the list.
            listContent.invoke()
        }
    }

    /**
     * 显示空数据的占位内容
     */
    @Preview
    @Composable
    internal fun EmptyDataWidget() {
        // Fills the available space with nothing, so an empty source still takes up the list's
        // area.
        Box(modifier = Modifier.fillMaxSize())
    }

    /**
     * 显示加载中的占位内容
     */
    @Preview
    @Composable
    internal fun LoadingWidget() {
        // Default footer while the next page is being appended, shown as a small grey spinner
        // followed by text.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 加载中圆圈提示
            CircularProgressIndicator(
                modifier = Modifier.size(30.dp), color = Color.Gray, strokeWidth = 2.dp
            )
            // 加载中文字提示
            Text(
                text = "加载中...", modifier = Modifier.padding(start = 4.dp), color = Color.Gray, fontSize = 14.sp
            )
        }
    }

    /**
     * 显示无更多内容的占位内容
     */
    @Preview
    @Composable
    internal fun NoMoreDataWidget() {
        // Default footer once the append state reports that pagination has ended.
        Text(
            text = "没有更多数据", 
            modifier = Modifier.fillMaxWidth(), 
            color = Color.Gray, 
            fontSize = 14.sp, 
            textAlign = TextAlign.Center
        )
    }

    /**
     * 实现下拉刷新和加载更多的LazyColumn组件
     *
     * @param pagingItems 懒加载的分页数据项
     * @param modifier 修饰符，用于自定义组件的外观和行为
     * @param state LazyColumn的滚动状态，用于跟踪和控制滚动
     * @param refreshEnabled 是否开启下拉刷新功能
     * @param contentPadding 内容的边距
     * @param reverseLayout 是否将列表的布局反转
     * @param verticalArrangement 垂直排列方式
     * @param horizontalAlignment 水平对齐方式
     * @param flingBehavior 滚动行为，用于控制惯性滚动效果
     * @param userScrollEnabled 用户是否允许手动滚动
     * @param pullRefreshStateContent 下拉刷新的状态内容呈现
     * @param headerContent 加载更多时显示在列表底部的内容
     * @param footerContent 没有更多数据时显示在列表底部的内容
     * @param emptyContent 列表为空时的内容
     * @param content 列表项的更多内容块
     */
    @Composable
    fun <T : Any> RefreshList(
        pagingItems: LazyPagingItems<T>,
        modifier: Modifier = Modifier,
        state: LazyListState = rememberLazyListState(),
        // 刷新相关
        pullRefreshEnabled: Boolean = false,
        // 列表通用配置
        contentPadding: PaddingValues = PaddingValues(0.dp),
        reverseLayout: Boolean = false,
        verticalArrangement: Arrangement.Vertical =
            if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
        horizontalAlignment: Alignment.Horizontal = Alignment.Start,
        flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
        userScrollEnabled: Boolean = true,
        // 自定义内容呈现
        pullRefreshStateContent: @Composable (PullRefreshState) -> Unit = { RefreshStateWidget(it) },
        headerContent: @Composable () -> Unit = { LoadingWidget() },
        footerContent: @Composable () -> Unit = { NoMoreDataWidget() },
        emptyContent: @Composable () -> Unit = { EmptyDataWidget() },
        // 列表项内容
        content: LazyListScope.() -> Unit
    ) {
        // 内置下拉刷新列表
        CustomPullToRefreshList(
            pagingItems = pagingItems,
            refreshEnabled = pullRefreshEnabled,
            pullRefreshStateContent = pullRefreshStateContent,
            listContent = {
                // 加载更多的可滚动列表
                CustomLoadMoreList(
                    modifier = modifier,
                    pagingItems = pagingItems,
                    state = state,
                    contentPadding = contentPadding,
                    reverseLayout = reverseLayout,
                    verticalArrangement = verticalArrangement,
                    horizontalAlignment = horizontalAlignment,
                    flingBehavior = flingBehavior,
                    userScrollEnabled = userScrollEnabled,
                    loadingContent = headerContent,
                    noMoreContent = footerContent,
                    emptyContent = emptyContent,
                    content = content
                )
            })
    }

    /**
     * 刷新状态的Widget.
     *
     * @param refreshState 接收PullRefreshState，用于确定当前的刷新状态。
     * 该状态决定了提示文字是显示“下拉刷新”、“松开刷新”还是“刷新中”。
     */
    @Composable
    internal fun RefreshStateWidget(refreshState: PullRefreshState) {
        // 提示文字
        val promptText: String = when (refreshState) {
            // The when is used as a value with no else branch, so the compiler requires these
            // three cases to cover every PullRefreshState.
            RefreshLoading -> "刷新中"
            RefreshPush -> "松开刷新"
            RefreshPull -> "下拉刷新"
        }
        if (promptText.isEmpty()) return
        // 置顶提示刷新状态
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 加载状态
            if (refreshState == RefreshLoading) {
                // The spinner appears only in the loading state, left of the text; the 5dp end
                // padding is applied after the 25dp size, so it leaves less room for the drawn
                // circle rather than widening the row.
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(25.dp)
                        .padding(end = 5.dp), color = Color.Gray, strokeWidth = 2.dp
                )
            }
            // 提示文字
            Text(
                text = promptText, color = Color.Gray, fontSize = 14.sp

            )
        }
    }

    /**
     * 占位项的key：类型与调用方的key不同，不会与已加载数据项的key相同
     */
    private data class PlaceholderKey(val index: Int) : java.io.Serializable

    /**
     * 以分页数据项构建列表项
     *
     * @param items 分页数据项
     * @param key 根据数据项生成列表项的key，数据项为空时使用由索引构成的占位key
     * @param contentType 根据数据项生成列表项的内容类型
     * @param itemContent 列表项内容，数据项为空时不显示
     */
    fun <T : Any> LazyListScope.items(
        items: LazyPagingItems<T>,
        key: ((item: T) -> Any)? = null,
        contentType: (item: T) -> Any? = { null },
        itemContent: @Composable LazyItemScope.(item: T) -> Unit
    ) {
        // This resolves to LazyListScope's own items(count, ...) member, because members take
        // precedence over extensions, so the call does not recurse into this function.
        items(
            count = items.itemCount,
            key = if (key == null) null else { index -> items[index]?.let(key) ?: PlaceholderKey(index) },
            contentType = { index -> items[index]?.let(contentType) }
        ) { index ->
            items[index]?.let { itemContent(it) }
        }
    }

    /**
     * 以分页数据项构建带索引的列表项
     *
     * @param items 分页数据项
     * @param key 根据数据项生成列表项的key，数据项为空时使用由索引构成的占位key
     * @param contentType 根据数据项生成列表项的内容类型
     * @param itemContent 列表项内容，接收索引和数据项，数据项为空时不显示
     */
    fun <T : Any> LazyListScope.itemsIndex(
        items: LazyPagingItems<T>,
        key: ((item: T) -> Any)? = null,
        contentType: (item: T) -> Any? = { null },
        itemContent: @Composable LazyItemScope.(index: Int, item: T) -> Unit
    ) {
        // Uses the same mapping as items but also passes the slot index to itemContent; that index
        // counts positions in the paged data, placeholders included, and not any items the caller
        // emitted before this call.
        items(
            count = items.itemCount,
            key = if (key == null) null else { index -> items[index]?.let(key) ?: PlaceholderKey(index) },
            contentType = { index -> items[index]?.let(contentType) }
        ) { index ->
            items[index]?.let { itemContent(index, it) }
        }
    }
