/*
 * Shows a bottom sheet with a four-column grid of games. From it the user can pick a game, or end
 * or close the current one. Each choice goes to the MoreGameCloseListener given at construction,
 * and then the sheet dismisses. After the view is created, the grid is sized and wired, and two
 * view-model streams are observed. The game list fills the grid. The selected game sets the
 * closeGame button's label, visibility and tag, and onCloseGameClick later reads that tag. A sheet
 * that the system rebuilt has no listener, and closes instead.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.throttledClick
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.GameBean
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.databinding.VoiceMoreGameDialogLayoutBinding
import com.cyvenor.groot.voice.databinding.VoiceRoomItemGameChooseBinding
import com.cyvenor.groot.voice.ext.DeviceTools
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel

class VoiceMoreGameDialog(private val moreGameCloseListener: MoreGameCloseListener? = null) : ViewBindingBaseSheetDialog<VoiceMoreGameDialogLayoutBinding>() {

    /**
     * activityViewModels gives the same VoiceRoomLivingViewModel instance the hosting activity
     * uses, so this sheet observes the activity's data.
     */
    private val viewModel by activityViewModels<VoiceRoomLivingViewModel>()


    companion object {
        private val TAG = VoiceMoreGameDialog::class.java.simpleName

        val dialogTag: String get() = TAG

        fun show(activity: FragmentActivity,moreGameCloseListener: MoreGameCloseListener) {
            // If a dialog already exists under dialogTag, it is reused and keeps the listener it
            // was built with, so the listener passed here is ignored.
            var dialog = activity.supportFragmentManager.findFragmentByTag(dialogTag) as? VoiceMoreGameDialog
            dialog = dialog ?: VoiceMoreGameDialog(moreGameCloseListener)

            // Showing only when not already added stops repeated calls from stacking several
            // sheets.
            if (!dialog.isAdded) {
                dialog.showDialogSafely(
                    activity.supportFragmentManager,
                    dialogTag
                )
            }
        }


    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VoiceMoreGameDialogLayoutBinding {
        return VoiceMoreGameDialogLayoutBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system rebuilt (after a rotation) has no listener to hand a pick to, so it closes.
        if (moreGameCloseListener == null) { dismissAllowingStateLoss(); return }
        initView()
        observeViewModel()
    }

    private fun initView() {
        binding?.apply {
            close.throttledClick { onCloseClick(it) }//关闭对话框
            closeGame.throttledClick { onCloseGameClick(this, it) }//关闭游戏或者结束游戏
            val view = games.grid(4)
            // 每行4个，5个17dp间距，显示两行
            val itemSize =
                DeviceTools.getScreenSize().let { ((it.width - 5 * DeviceTools.dpToPx(17)) / 4.0).toInt() }
            // The height fits exactly two rows plus one 17dp gap. For example, a 1080px screen
            // where 17dp is 51px gives (1080 − 255) / 4 = 206.25, truncated to 206, so the height
            // is 206 × 2 + 51 = 463px.
            view.layoutParams = view.layoutParams.apply { height = (itemSize * 2 + DeviceTools.dpToPx(17)).toInt() }
            view.divider { setupVerticalDivider() }
                .divider { setupHorizontalDivider() }
                .setup {
                    setupAdapter(it)
                }
            close.throttledClick { onCloseButtonClick(it) }//退出关闭对话框
        }

    }



    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onCloseGameClick(binding: VoiceMoreGameDialogLayoutBinding, it: View) {
        // A missing tag counts as 0. So true is reported when the button reads 结束游戏 (gameState >
        // 1) or before any selected game has arrived. The 关闭游戏 state sets tag 1 and reports false.
        moreGameCloseListener?.onEndGameStateChanged((binding.closeGame.tag ?: 0) == 0)
        dismissAllowingStateLoss()
    }

    private fun BindingAdapter.setupAdapter(it: RecyclerView) {
        addType<GameBean>(R.layout.voice_room_item_game_more)
        onBind {
            val model = getModel<GameBean>()
            // If the item binding is not of this type, the call yields null and the icon is simply
            // not loaded.
            getBindingOrNull<VoiceRoomItemGameChooseBinding>()?.let { itemBinding ->
                itemBinding.iv.loadUrl(model.gameIcon)
            }
        }
        onChecked { position: Int, checked: Boolean, allChecked: Boolean ->
            getModel<CheckModel<GameBean>>(position).isChecked = checked
            notifyItemChanged(position)
        }
        // Tapping a game icon passes that item's GameBean to onGameClosed, then dismisses the
        // sheet.
        onClick(R.id.iv) {
            val item = getModel<GameBean>()
            moreGameCloseListener?.onGameClosed(item)
            dismissAllowingStateLoss()
        }

    }



    private fun onCloseButtonClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun DefaultDecoration.setupVerticalDivider() {
        orientation = DividerOrientation.VERTICAL
        // The divider width is 17 in dp units, matching the 17dp gap used when computing itemSize.
        setDivider(17, true)
        // includeVisible also puts gaps at the outer edges, giving the five gaps per row of four
        // that the itemSize formula assumes.
        includeVisible = true
    }

    private fun DefaultDecoration.setupHorizontalDivider() {
        orientation = DividerOrientation.HORIZONTAL
        setDivider(17, true)
    }

    private fun observeViewModel() {
        // Both observers are tied to viewLifecycleOwner, so updates stop once the sheet's view is
        // destroyed.
        viewModel.gameListLive.observe(viewLifecycleOwner, ::onGamesLoaded)
        viewModel.selectedGameSource.observe(viewLifecycleOwner, ::onCurrentGameChanged)
    }

    private fun onGamesLoaded(resource: Resource<List<GameBean>?>) {
        // Resources that are neither success nor error, such as loading, fall through, and the
        // grid keeps its current content.
        when {
            resource.isSuccess() -> {
                resource.data?.let { gameList ->
                    binding?.let {
                        // Assigning models replaces the adapter's whole list rather than appending
                        // to it.
                        it.games.models = gameList
                    }
                }
            }
            resource.isError() -> {
                showToast(resource.message)
            }
        }
    }

    private fun onCurrentGameChanged(game: GameBean?) {
        // INVISIBLE keeps the button's space in the layout. When the game becomes null, the text
        // and tag keep their last values.
        binding?.closeGame?.visibility = if (game == null) View.INVISIBLE else View.VISIBLE
        game?.let {
            if (it.gameState > 1) {//状态大于1时为结束游戏，否则为关闭游戏
                binding?.closeGame?.text = "结束游戏"
                binding?.closeGame?.tag = 0
            } else {
                binding?.closeGame?.text = "关闭游戏"
                binding?.closeGame?.tag = 1
            }
        }
    }
}
