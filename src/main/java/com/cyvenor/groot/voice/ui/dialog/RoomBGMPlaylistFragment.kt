/*
 * Shows a room's background-music playlist as a page inside a parent fragment's pager, with
 * play/pause, next, previous, a volume panel and an edit mode for deleting songs. Playback state
 * lives in the shared BGM manager returned by bgmManager(). The fragment registers as that
 * manager's state listener and repaints the header and rows when the song or play state changes.
 * On view creation it builds the list, wires the controls, then loads the room playlist
 * asynchronously. Deletions go through playlistViewModel, and playlist changes from the parent's
 * setting sheet arrive through settingSheetViewModel; both rebind the list while keeping the
 * current edit mode.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.base.BaseViewBindingFragment
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.bean.pai.MusicInfo
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.databinding.VoiceDialogChatroomBgmPlayerBinding
import com.cyvenor.groot.voice.databinding.VoiceRoomMusicItemLayoutBinding
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.isPointInVisibleRect
import com.cyvenor.groot.voice.ext.setRecyclerCheckedModels
import com.cyvenor.groot.voice.rtckit.AgoraBGMManager
import com.cyvenor.groot.voice.rtckit.AgoraBGMStateListener
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.ui.view.ExternalClickInterceptViewGroup
import com.cyvenor.groot.voice.vm.RoomBGMPlaylistViewModel
import com.cyvenor.groot.voice.vm.RoomBGMSettingSheetViewModel
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel

/**
 * 聊天室背景音乐播放列表Fragment
 * 用于展示背景音乐播放列表，支持播放控制和删除操作
 */
class RoomBGMPlaylistFragment : BaseViewBindingFragment<VoiceDialogChatroomBgmPlayerBinding>(),
    AgoraBGMStateListener {
    /**
     * Activity-scoped, so it shares room state (partyRoomMerged, currentRoomId) with the rest of
     * the room screen.
     */
    private val livingViewModel: VoiceRoomLivingViewModel by activityViewModels()
    /**
     * Fragment-scoped; its result LiveData delivers delete outcomes, carrying the song code that
     * was deleted.
     */
    val playlistViewModel: RoomBGMPlaylistViewModel by viewModels()
    /**
     * Owned by the parent fragment, so this page and the parent's setting sheet share one instance
     * and its listener can push playlist changes here.
     */
    val settingSheetViewModel: RoomBGMSettingSheetViewModel by viewModels(
        ownerProducer = {
            requireParentFragment()
        },
    )
    /**
     * Found once in the parent fragment's view; Kotlin's lazy caches the first result, so a null
     * read before the parent view exists stays null.
     */
    val editButton: ImageView? by lazy {
        val parentView = parentFragment?.view
        parentView?.findViewById(R.id.bgm_edit_btn)
    }
    /**
     * The edit button is shown only while this pager is on page 0, and an empty playlist moves the
     * pager to page 1.
     */
    val pager: ViewPager2? by lazy {
        val parentView = parentFragment?.view
        parentView?.findViewById(R.id.bgmPager)
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): VoiceDialogChatroomBgmPlayerBinding {
        // attachToParent is false because the fragment attaches the returned root view itself.
        return VoiceDialogChatroomBgmPlayerBinding.inflate(inflater, container, false)
    }

    /**
     * 获取当前房间信息
     */
    val roomMsg: PartyRoomMsg? get() = livingViewModel.partyRoomMerged.value

    /**
     * 获取当前播放的音乐信息
     */
    val currentMusic: MusicInfo? get() = AgoraRtcEngineController.bgmManager()?.currentMusic()

    /**
     * 判断音乐是否正在播放
     */
    fun isPlaying(): Boolean {
        // A missing manager or missing params counts as not playing.
        return AgoraRtcEngineController.bgmManager()?.params()?.isPlaying() == true
    }

    /**
     * Falls back to an empty room id when room info has not arrived yet. Without a manager nothing
     * loads and the list stays empty.
     */
    fun loadRoomPlaylist() {
        AgoraRtcEngineController.bgmManager()?.let { manager ->
            manager.loadPlaylist(
                roomMsg?.roomId ?: ""
            ) { result ->
                onPlaylistLoaded(this, manager, result)
            }
        }
    }

    /**
     * Delete results are tied to the view lifecycle. The setting-sheet listener is given no
     * lifecycle owner, so onPlaylistChanged checks for a binding before touching the view.
     */
    private fun observeViewModels() {
        playlistViewModel.getResult().observe(viewLifecycleOwner) { result ->
            handleSongResult(this, result)
        }
        settingSheetViewModel.addListener { playlist ->
            onPlaylistChanged(this, playlist)
        }
    }

    /**
     * Must run before loadRoomPlaylist so the loaded models have an adapter to bind to;
     * setupAdapter supplies row binding and clicks.
     */
    fun setupRecyclerView() {
        binding?.rvMusicList?.linear(RecyclerView.VERTICAL)?.divider {
            configureDivider(this)
        }?.setup {
            setupAdapter()
        }
    }

    /**
     * Seeds the header, play icon and volume panel from the manager's current state, then wires
     * the controls. Inside apply, this is the manager, hence the explicit
     * this@RoomBGMPlaylistFragment. Everything is skipped when no manager exists.
     */
    private fun setupView() {
        AgoraRtcEngineController.bgmManager()?.apply {
            currentMusic()?.let {
                binding?.tvMusic?.text = it.songName
                binding?.tvSinger?.text = it.songAuthor
            }
            if (params().isPlaying()) {
                binding?.ivPlay?.setImageResource(R.drawable.voice_icon_bgm_pause)
            } else {
                binding?.ivPlay?.setImageResource(R.drawable.voice_icon_bgm_play)
            }
            (parentFragment?.view as? ExternalClickInterceptViewGroup)?.dispatchTouchEventListener = {
                onTouchOutside(this@RoomBGMPlaylistFragment, it)
            }
            binding?.ivPlay?.setThrottledClickListener {
                // togglePlayback receives the manager that is the apply receiver here.
                togglePlayback(this, it)
            }
            binding?.ivNext?.setThrottledClickListener {
                playNext(it)
            }
            binding?.ivPrevious?.setThrottledClickListener {
                playPrevious(it)
            }
            binding?.ivVolume?.setThrottledClickListener {
                toggleVolumePanel(this@RoomBGMPlaylistFragment, it)
            }
            binding?.tvVolume?.clipToOutline = true
            // 音量文字背景裁剪为圆角
            binding?.tvVolume?.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // A radius of half the height gives pill-shaped ends; for example, a 40px tall
                    // label gets a 20px radius.
                    outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
                }
            }
            // Volume is shown as a percentage from 0 to 100, seeded from params().volume().
            binding?.slVolume?.max = 100
            binding?.slVolume?.progress = params().volume()
            binding?.tvVolume?.text = "${params().volume()}%"
            // Zero or below shows the mute icon; any positive volume shows the normal icon.
            if (params().volume() <= 0) {
                binding?.ivVolume?.setImageResource(R.drawable.voice_icon_bgm_volume_mute)
            } else {
                binding?.ivVolume?.setImageResource(R.drawable.voice_icon_bgm_volume_light)
            }
            binding?.slVolume?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Runs for both user drags and programmatic changes; for example, progress 0 shows
                // "0%" with the mute icon and silences the music.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    AgoraRtcEngineController.bgmManager()?.setVolume(progress)
                    binding?.tvVolume?.text = "$progress%"
                    if (progress <= 0) {
                        binding?.ivVolume?.setImageResource(R.drawable.voice_icon_bgm_volume_mute)
                    } else {
                        binding?.ivVolume?.setImageResource(R.drawable.voice_icon_bgm_volume_light)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
            // Skipped when the parent view did not contain the edit button.
            editButton?.setThrottledClickListener {
                onEditClick(this@RoomBGMPlaylistFragment, it)
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the panel's space reserved, so surrounding controls do not
     * shift. ivVolume's selected state records whether the panel is open, and toggleVolumePanel
     * reads it.
     */
    fun setPanelVisible(isShow: Boolean) {
        if (isShow) {
            binding?.ivVolume?.isSelected = true
            binding?.slVolume?.visibility = View.VISIBLE
            binding?.cvVolume?.visibility = View.VISIBLE
            binding?.tvVolume?.visibility = View.VISIBLE
        } else {
            binding?.ivVolume?.isSelected = false
            binding?.slVolume?.visibility = View.INVISIBLE
            binding?.cvVolume?.visibility = View.INVISIBLE
            binding?.tvVolume?.visibility = View.INVISIBLE
        }
    }

    /**
     * Visible only when the manager's playlist is non-empty and the pager is on page 0. A null
     * pager or null manager gives GONE, because null never equals 0 or true.
     */
    fun updateEditButtonVisibility() {
        editButton?.visibility = if (
            (AgoraRtcEngineController.bgmManager()?.playlist()?.isNotEmpty() == true) && pager?.currentItem == 0
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The whole list is rebound so the current song's row switches between its playing and paused
     * indicator.
     */
    override fun onPlayStateChanged(isPlay: Boolean) {
        if (isPlay) {
            binding?.ivPlay?.setImageResource(R.drawable.voice_icon_bgm_pause)
        } else {
            binding?.ivPlay?.setImageResource(R.drawable.voice_icon_bgm_play)
        }
        binding?.rvMusicList?.getBindingAdapterOrNull()?.notifyDataSetChanged()
    }

    /**
     * A null song clears both header texts.
     */
    override fun onSongChanged(music: MusicInfo?) {
        binding?.tvMusic?.text = music?.songName
        binding?.tvSinger?.text = music?.songAuthor
        binding?.rvMusicList?.getBindingAdapterOrNull()?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        AgoraRtcEngineController.bgmManager()?.removeStateListener(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        AgoraRtcEngineController.bgmManager()?.removeStateListener(this)
        super.onDestroyView()
    }

    override fun onPause() {
        // The edit button state is re-evaluated whenever this page pauses or resumes.
        updateEditButtonVisibility()
        super.onPause()
    }

    override fun onResume() {
        updateEditButtonVisibility()
        super.onResume()
    }

    /**
     * Order matters: the adapter exists before the async load binds rows, and the listener is
     * removed before it is added, so re-creating the view never registers it twice.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupView()
        loadRoomPlaylist()
        AgoraRtcEngineController.bgmManager()?.removeStateListener(this)
        AgoraRtcEngineController.bgmManager()?.addStateListener(this)
        observeViewModels()
    }

    /**
     * Each row model is a CheckModel wrapping a MusicInfo; its visibility flag marks the row as
     * being in edit mode.
     */
    private fun BindingAdapter.setupAdapter() {
        addType<CheckModel<MusicInfo>>(R.layout.voice_room_music_item_layout)
        onBind {
            val item = getModel<CheckModel<MusicInfo>>()
            val data = item.data
            val binding = getBindingOrNull<VoiceRoomMusicItemLayoutBinding>() ?: return@onBind
            binding.tvTitle.text = data.songName
            binding.tvSinger.text = data.songAuthor
            // In edit mode every row shows a delete icon, and tapping it sends the delete request.
            if (item.visibility) {
                binding.ivSelectGif.visibility = View.VISIBLE
                binding.ivSelectGif.setImageResource(R.drawable.voice_bgm_delete_icon)
                binding.ivSelectGif.setOnClickListener {
                    onDeleteClick(this@RoomBGMPlaylistFragment, data, it)
                }
            } else {
                // The listener is replaced so that a delete click set on a recycled row by an
                // earlier bind cannot fire.
                binding.ivSelectGif.setOnClickListener {
                    // 什么都不做
                }
                // Only the current song's row shows the indicator: a Glide-loaded image while
                // playing, a static drawable while paused.
                if (data.songCode == currentMusic?.songCode) {
                    binding.ivSelectGif.visibility = View.VISIBLE
                    if (isPlaying()) {
                        Glide.with(context).asGif().load(R.drawable.voice_icon_bgm_playing)
                            .placeholder(R.drawable.voice_icon_bgm_selected).into(binding.ivSelectGif)
                    } else {
                        binding.ivSelectGif.setImageResource(R.drawable.voice_icon_bgm_playing)
                    }
                } else {
                    // Other rows keep the icon INVISIBLE so every row's layout stays the same
                    // width.
                    binding.ivSelectGif.setImageResource(R.drawable.voice_icon_bgm_playing)
                    binding.ivSelectGif.visibility = View.INVISIBLE
                }
            }
        }
        // Tapping a different song selects it and starts playback; tapping the current song leaves
        // its play state untouched.
        onClick(R.id.voice_music_item) {
            val data = getModel<CheckModel<MusicInfo>>().data
            if (currentMusic?.songCode != data.songCode) {
                AgoraRtcEngineController.bgmManager()?.selectMusic(data)
                AgoraRtcEngineController.bgmManager()?.setPlaying(true)
            }
            // 若点击的是当前正在播放的歌曲，保持播放状态不变
        }
        // Called with a row position and the new mode. It swaps the edit button between its back
        // and edit images, stores the mode on that row's model and redraws the row, so the bind
        // code above shows or hides the delete icon.
        onToggle { position: Int, toggleMode: Boolean, end: Boolean ->
            /**
             * 列表的编辑状态改变
             */
            if (toggleMode) {
                editButton?.setImageResource(R.drawable.voice_back_circle)
            } else {
                editButton?.setImageResource(R.drawable.voice_edit_circle)
            }
            getModel<CheckModel<MusicInfo>>(position).visibility = toggleMode
            notifyItemChanged(position)
        }

    }

    private fun configureDivider(
        spaceDivider: DefaultDecoration,
    ) {
        spaceDivider.setDivider(24, true)
        spaceDivider.includeVisible = true
    }

    /**
     * Only ACTION_DOWN is checked, with rawX/rawY screen coordinates tested against the card's
     * visible rectangle. Returning false means the touch is never consumed and still reaches its
     * target.
     */
    private fun onTouchOutside(
        fragment: RoomBGMPlaylistFragment, motionEvent: MotionEvent?,
    ): Boolean {
        motionEvent?.apply {
            if (this.action == MotionEvent.ACTION_DOWN) {
                if (!fragment.binding.cvVolume.isPointInVisibleRect(
                        this.rawX,
                        this.rawY
                    )
                ) {
                    fragment.setPanelVisible(false)
                }
            }
        }
        return false
    }

    /**
     * Deletion is asynchronous; the outcome arrives through playlistViewModel.result and is
     * handled by handleSongResult. The room id comes from livingViewModel.currentRoomId.
     */
    private fun onDeleteClick(
        fragment: RoomBGMPlaylistFragment, data: MusicInfo, view: View?,
    ) {
        fragment.playlistViewModel.requestSong(
            fragment.livingViewModel.currentRoomId,
            data.songCode
        )
    }

    private fun onEditClick(
        fragment: RoomBGMPlaylistFragment, view: View,
    ) {
        // toggle() flips the adapter's edit mode, which reaches onToggle in setupAdapter.
        fragment.binding.rvMusicList.getBindingAdapterOrNull()?.let {
            it.toggle()
        }
    }

    private fun togglePlayback(
        manager: AgoraBGMManager, view: View?,
    ) {
        // Flips the manager's current state, so pressing twice returns to the original state.
        manager.setPlaying(!manager.params().isPlaying())
    }

    private fun playNext(view: View?) {
        AgoraRtcEngineController.bgmManager()?.playNext()
    }

    private fun playPrevious(view: View?) {
        AgoraRtcEngineController.bgmManager()?.playPrevious()
    }

    private fun toggleVolumePanel(fragment: RoomBGMPlaylistFragment, view: View?) {
        // A selected icon means the panel is open, so it closes. A missing binding defaults to
        // open, so the panel is hidden.
        val isShow = fragment.binding?.ivVolume?.isSelected ?: true
        fragment.setPanelVisible(!isShow)
    }

    companion object {
        fun newInstance(): RoomBGMPlaylistFragment {
            return RoomBGMPlaylistFragment()
        }

        private fun onPlaylistLoaded(
            fragment: RoomBGMPlaylistFragment,
            manager: AgoraBGMManager,
            result: List<MusicInfo>,
        ) {
            // Posting queues the refresh on the list view's UI thread. If the binding is already
            // gone, nothing is posted.
            fragment.binding?.rvMusicList?.post {
                refreshPlaylist(fragment, result, manager)
            }
        }

        /**
         * Binds the loaded songs and handles the no-current-song case. For example, with three
         * songs and nothing selected, playback is paused, the first song is selected and shown in
         * the header. An empty result shows the empty view, hides the edit button and moves the
         * pager to page 1.
         */
        private fun refreshPlaylist(
            fragment: RoomBGMPlaylistFragment,
            result: List<MusicInfo>,
            manager: AgoraBGMManager,
        ) {
            fragment.binding?.rvMusicList?.setRecyclerCheckedModels(result)
            // 没有当前歌曲时，选中播放列表第一首歌曲（暂停状态）
            if (manager.currentMusic() == null) {
                result.firstOrNull()?.let { firstSong ->
                    manager.setPlaying(false)
                    manager.selectMusic(firstSong)
                    // Null names are shown as empty text.
                    fragment.binding?.tvMusic?.text = firstSong.songName ?: ""
                    fragment.binding?.tvSinger?.text = firstSong.songAuthor ?: ""
                }
            }

            // Full rebind so the current-song indicator reflects the selection just made.
            fragment.binding?.rvMusicList?.getBindingAdapterOrNull()?.notifyDataSetChanged()
            val isEmpty = result.isEmpty()
            fragment.binding?.emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
            fragment.updateEditButtonVisibility()
            if (isEmpty) {
                fragment.pager?.setCurrentItem(1, false)
            }
        }

        /**
         * The success value is the deleted song code; a failed result changes nothing. list.size
         * is read before removal, so a size above 1 means another song remains. For example,
         * deleting the playing song from three calls playNext; deleting the only song stops
         * playback and clears the selection. Deleting a paused current song selects the next song
         * without starting it.
         */
        private fun handleSongResult(
            fragment: RoomBGMPlaylistFragment,
            result: Result<String?>,
        ) {
            if (result.isSuccess) {
                AgoraRtcEngineController.bgmManager()?.let { model ->
                    // 如果删除的是当前歌曲
                    if (result.getOrNull() != null && result.getOrNull() == fragment.currentMusic?.songCode) {
                        val list = model.playlist()
                        // 如果删除的歌曲正在播放，则切换到下一首歌曲，如果删除的歌曲在暂停，则选中下一首歌曲，但是暂停
                        if (fragment.isPlaying()) {
                            // 有歌曲则切换到下一首继续播放
                            if (list.size > 1) {
                                model.playNext()
                            } else {
                                model.setPlaying(false)
                                model.selectMusic(null)
                            }
                        } else {
                            // 暂停的时候无论有没有歌都停止播放
                            if (list.size > 1) {
                                model.selectMusic(
                                    model.nextMusic()
                                )
                            } else {
                                model.selectMusic(null)
                            }
                        }
                    }
                    // Removal happens after the next song is chosen, while the deleted song is
                    // still in the playlist and still current.
                    model.removeMusic(result.getOrNull())
                    // Rows are rebuilt from the manager's trimmed playlist, passing the adapter's
                    // current toggle mode so delete icons stay visible during editing.
                    fragment.binding?.rvMusicList?.let { recyclerView ->
                        recyclerView
                            .setRecyclerCheckedModels(
                                model.playlist(),
                                false,
                                recyclerView
                                    .getBindingAdapterOrNull()
                                    ?.toggleMode
                                    ?: false
                            )
                    }
                }
            }
        }

        /**
         * Called through the setting-sheet listener. It rebuilds rows from the manager's playlist
         * with the current edit mode, applies the same first-song rule as refreshPlaylist, and
         * updates the empty view and edit button.
         */
        private fun onPlaylistChanged(
            fragment: RoomBGMPlaylistFragment,
            playlist: List<MusicInfo>,
        ) {
            // Returns early when the view has been destroyed but the listener is still registered.
            val recyclerView = fragment.binding?.rvMusicList ?: return
            // 1. 获取当前编辑模式状态
            val isEditMode =
                recyclerView.getBindingAdapterOrNull()?.toggleMode
                    ?: false

            // 2. 刷新列表数据
            AgoraRtcEngineController.bgmManager()?.let { model ->
                val list = model.playlist()
                recyclerView.setRecyclerCheckedModels(
                    list,
                    false,
                    isEditMode
                )

                // 没有当前歌曲时，选中第一首歌（暂停状态）
                if (model.currentMusic() == null) {
                    // With no current song, the first song is selected in a paused state and shown
                    // in the header; an empty list selects nothing.
                    list.firstOrNull()?.let { firstSong ->
                        model.setPlaying(false)
                        model.selectMusic(firstSong)
                        fragment.binding?.tvMusic?.text = firstSong.songName ?: ""
                        fragment.binding?.tvSinger?.text = firstSong.songAuthor ?: ""
                    }
                }

                // 更新UI
                val isEmpty = list.isEmpty()
                // The empty view is shown exactly when the manager's playlist is empty.
                fragment.binding?.emptyView?.visibility =
                    if (isEmpty) View.VISIBLE else View.GONE
                fragment.updateEditButtonVisibility()
            }
        }

    }
}
