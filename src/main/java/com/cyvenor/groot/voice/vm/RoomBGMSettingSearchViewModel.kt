/*
 * Holds the state of a song search screen, where the text in the search box and the keyword
 * actually searched are kept apart. search() stores the keyword and calls loadData(), which builds
 * a Pager over BGMPagingSource and copies each PagingData emission into a StateFlow for the UI.
 * addSong() sends the song to the repository. On success it appends the song to the shared music
 * player list and bumps _refreshCounter, so Compose re-reads isSongAdded(). setRoomInfo() must be
 * called before addSong(), or the request is sent with an empty roomId.
 */
package com.cyvenor.groot.voice.vm

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.bean.pai.MusicInfo
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import io.agora.musiccontentcenter.Music
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * BGM 搜索设置页的 ViewModel。
 * 负责：处理搜索逻辑、分页加载歌曲、管理本地歌单状态（添加歌曲）以及验证歌曲是否已添加。
 *
 * @property roomMsg 当前房间信息，用于执行房间相关API（如添加歌曲）。
 */
class RoomBGMSettingSearchViewModel : BaseViewModel() {
    /** 存储当前房间信息，用于网络请求等操作。 */
    private var roomMsg: PartyRoomMsg? = null
    /** 懒加载的 PaiBaseRep 实例，用于执行网络请求（如添加歌曲）。 */
    private val paiRep by lazy {
        // The repository is created on the first addSong() call, not when the ViewModel is built.
        createPaiRep()
    }

    /** 私有可变状态流，用于存储实时更新的搜索框输入内容，支持响应式绑定。 */
    private val searchQuery = MutableStateFlow("")

    /** StateFlow 的只读版本，暴露给 UI 层观察查询文本的变化。 */
    val searchQueryFlow: StateFlow<String> = searchQuery.asStateFlow()

    /** 存储最终触发搜索的关键词，用于向分页数据源请求结果。 */
    private val songKeyword = MutableStateFlow<String?>(null)

    /** 可变状态，用作刷新本地歌单状态的信号，当此值变化时，UI 上的添加按钮状态应重新验证。 */
    val _refreshCounter: MutableIntState = mutableIntStateOf(1)
    val refreshCounter: MutableIntState get() = _refreshCounter

    /** 分页数据的内部可变状态流，用于手动更新 PagingData。 */
    private val _pagingData = MutableStateFlow<PagingData<Music>>(PagingData.empty())

    /** 当前搜索结果的收集任务。 */
    private var loadJob: Job? = null

    /** 分页数据的只读状态流，暴露给 UI 层以展示搜索结果列表。 */
    val pagingData: StateFlow<PagingData<Music>> = _pagingData.asStateFlow()

    /** Compose LazyList 的状态管理对象，用于控制列表的滚动位置和状态（如滚动到顶部）。 */
    val listState = LazyListState()

    /**
     * 执行添加歌曲到房间的操作。
     * 调用远程 API，成功后刷新本地播放队列状态，并递增内部计数器触发 UI 刷新。
     *
     * @param music 要添加的歌曲信息。
     */
    fun addSong(music: Music) {
        // The request runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // roomId falls back to "" when no room was set, and the numeric songCode is sent in
            // string form.
            paiRep.addSong(
                roomId = roomMsg?.roomId ?: "", songCode = music.songCode.toString(), songAuthor = music.singer, songName = music.name
            ).catch { e ->
                // 请求异常时提示用户
                showToast(e.localizedMessage ?: e.toString())
            }.onEach { response ->
                if (response.isSuccess()) {
                    // 添加成功后，将歌曲信息手动添加到本地缓存的播放列表中
                    AgoraRtcEngineController.getMusicPlayer()?.addMusic(
                        MusicInfo(
                            songCode = music.songCode.toString(), songName = music.name, songAuthor = music.singer
                        )
                    )
                    // The local list is updated before the counter changes, so the recomposition
                    // the counter triggers already sees the new entry in isSongAdded().
                    refresh() // 触发UI刷新，使添加按钮状态更新
                } else if (response.isError()) {
                    // Only error responses show the server message; a response that is neither
                    // success nor error gets no handling.
                    showToast(response.getMessage())
                }
            }.launchIn(this)
        }
    }

    /**
     * 清空当前的搜索结果列表。
     */
    fun clearResults() {
        // songKeyword is kept, so a later loadData() brings back results for the same keyword.
        _pagingData.value = PagingData.empty()
    }

    /**
     * 验证指定 songCode 的歌曲是否已存在于本地播放队列中。
     *
     * @param songCode 待检查的歌曲编码 (String)。
     * @return 返回 Boolean 类型的结果，true 表示已存在，false 表示尚未添加。
     */
    fun isSongAdded(songCode: String?): Boolean {
        // 如果songCode为null或空，直接返回false，避免无效计算
        if (songCode.isNullOrEmpty()) return false
        // 从控制器获取当前的播放列表
        val currentMusicList = AgoraRtcEngineController.getMusicPlayer()?.getMusicList() ?: emptyList()
        // 检查列表中是否有任何一项的songCode与传入的匹配
        return currentMusicList.any { it.songCode == songCode }
    }

    /**
     * 设置当前房间信息。
     *
     * @param roomInfo 当前的房间详细信息（PartyRoomMsg）。
     */
    fun setRoomInfo(roomInfo: PartyRoomMsg) {
        this.roomMsg = roomInfo
    }

    /**
     * [核心方法] 加载搜索结果。
     * 使用最近一次搜索的关键字来创建并分发分页数据流。
     */
    fun loadData() {
        // The keyword is read once here, so the pagingSourceFactory lambda captures this value.
        // Every source the Pager recreates searches the same query.
        val query = songKeyword.value
        loadJob?.cancel()

        // Null and "" both count as "no search" and lead to an empty list.
        if (!query.isNullOrEmpty()) {
            // initialLoadSize is set equal to pageSize, so the first request asks for 50 items,
            // the same as every later page.
            val pager = Pager(
                config = PagingConfig(
                    pageSize = PAGE_SIZE,
                    enablePlaceholders = false,
                    initialLoadSize = PAGE_SIZE,
                ),
                pagingSourceFactory = { createBgmPagingSource(query) }
            )

            // 监听 PagingData 的变化并更新 UI
            loadJob = viewModelScope.launch {
                // Each loadData() call cancels the previous collector and starts a new one in
                // viewModelScope that writes into the same _pagingData.
                pager.flow
                    .cachedIn(viewModelScope)
                    .collect {
                        // Each emission replaces the whole PagingData exposed to the UI.
                        _pagingData.value = it
                    }
            }
        } else {
            // 如果关键字为空，则清空结果
            _pagingData.value = PagingData.empty()
        }
    }

    /**
     * 仅递增刷新计数器，而不重新执行搜索。
     * 用于在歌曲状态变化（如添加）后，通知UI刷新，使按钮状态（如“已添加”）能够更新。
     */
    fun refresh() {
        // Only the change of value matters as a signal. For example, 1 becomes 2, and Compose
        // readers of intValue recompose.
        _refreshCounter.intValue++
        _refreshCounter.intValue = _refreshCounter.intValue
    }

    /**
     * 设置搜索关键字并触发搜索。
     */
    fun search(name: String?) {
        // The keyword must be set before loadData(), because loadData() reads it from songKeyword.
        songKeyword.value = name
        // 加载搜索结果，这将触发状态更新
        loadData()
    }


    /**
     * 设置或更新当前输入框中的搜索查询文本。
     *
     * @param txt 用户在搜索框中输入的字符串。
     */
    fun setSearchQuery(txt: String) {
        // This only updates the displayed text and starts no search; search() has to be called
        // separately.
        this.searchQuery.value = txt
    }

    /** 伴生对象，用于存放常量和静态方法。 */
    companion object {
        /** 每页加载的歌曲数量。 */
        const val PAGE_SIZE = 50

        /** 创建 BGMPagingSource 实例的工厂方法，封装了 PagingSource 的创建逻辑。 */
        private fun createBgmPagingSource(keyWord: String): PagingSource<Int, Music> {
            // The Pager calls this each time it needs a fresh source, for example after
            // invalidation.
            return BGMPagingSource(keyWord)
        }

        /** 创建 PaiBaseRep 实例的工厂方法，封装网络仓库的实例化。 */
        private fun createPaiRep() = PaiBaseRep()

    }
}
