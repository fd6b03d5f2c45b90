/*
 * Shows a bottom sheet of voice-room settings. Which entries appear depends on the activity-scoped
 * view model: the sound card and ear-return entries show only after the user has entered and
 * joined, and the room-mode cards and attribute entry show only for owners and admins. The
 * room-mode cards form a horizontal checkable list of three fixed RoomModel items. Tapping an
 * unchecked card that has a mode sends a room operation through the view model, then the sheet
 * closes shortly after. The partyRoomMerged observer keeps the checked card in step with the mode
 * the room reports, and the other entries close this sheet before opening their own dialog on the
 * same activity.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.setLeftMargin
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.setThrottledClickListeners
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.databinding.VoiceRoomSettingDialogLayoutBinding
import com.cyvenor.groot.voice.databinding.VoiceRoomSettingModelItemLayoutBinding
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.getCheckedModelData
import com.cyvenor.groot.voice.ext.setAdapterCheckedModels
import com.cyvenor.groot.voice.ext.setViewsVisibility
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 房间设置Dialog
 */
class VoiceRoomSettingDialog : ViewBindingBaseSheetDialog<VoiceRoomSettingDialogLayoutBinding>(){
    /**
     * Obtained with activityViewModels, so this dialog reads and changes the same room state as
     * its hosting activity.
     */
    private val viewModel: VoiceRoomLivingViewModel by activityViewModels()

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): VoiceRoomSettingDialogLayoutBinding {
        return VoiceRoomSettingDialogLayoutBinding.inflate(layoutInflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeRoomMsg()
    }

    /**
     * Sets visibility from join state and role, builds the room-mode list with items for mode 1,
     * mode 2 and a placeholder whose mode is null, then wires the entry buttons.
     */
    private fun initView() {
        // Without a binding the whole setup is skipped, including every click listener.
        val layoutBinding = binding
        // Sound card and ear-return only make sense once the user is in the joined room, so they
        // are hidden otherwise.
        if (viewModel.isEnteredAndJoined){
            layoutBinding.funcSoundCard.visibility = View.VISIBLE
            layoutBinding.funcEarback.visibility = View.VISIBLE
        }else{
            layoutBinding.funcSoundCard.visibility = View.GONE
            layoutBinding.funcEarback.visibility = View.GONE
        }

        // Only owners and admins see the room-mode cards and the room attribute entry; other users
        // cannot reach the mode-switch code below.
        if (viewModel.isOwner || viewModel.isAdmin) {
            arrayOf<View?>(layoutBinding.roomModelTitle, layoutBinding.roomModelLl).setViewsVisibility(View.VISIBLE)
            layoutBinding.funcSetting.visibility = View.VISIBLE
        } else {
            arrayOf<View?>(layoutBinding.roomModelTitle, layoutBinding.roomModelLl).setViewsVisibility(View.GONE)
            layoutBinding.funcSetting.visibility = View.GONE
        }

        // 房间模式设置类
        layoutBinding.roomModelLl.linear(orientation = RecyclerView.HORIZONTAL)
            .divider(block = {
                setupDivider(layoutBinding, this)
            })
            .setupModelList()
            .setAdapterCheckedModels(
                listOf(
                    RoomModel(
                        bgResId = R.drawable.voice_room_model_chat_group_background,
                        iconResId = R.drawable.voice_model_chat_group,
                        title = "扩列聊天",
                        label = "九麦房",
                        model = 1
                    ),
                    RoomModel(
                        bgResId = R.drawable.voice_room_model_intresting_paly_background,
                        iconResId = R.drawable.voice_room_model_intresting_play,
                        title = "趣味玩法",
                        label = "多人小游戏",
                        model = 2
                    ),
                    RoomModel(
                        bgResId = R.drawable.voice_room_model_hi_party_background,
                        iconResId = R.drawable.voice_room_model_hi_party,
                        title = "嗨唱派对",
                        label = "敬请期待...",
                        model = null
                    )
                )
            )
        layoutBinding.close.setThrottledClickListener { dismissAllowingStateLoss() }
        layoutBinding.funcSoundCard.setThrottledClickListener {
            // Each entry dismisses this sheet with state loss allowed and then opens its own
            // dialog; if the fragment no longer has an activity, nothing opens.
            dismissAllowingStateLoss()
            this.activity?.let {
                VoiceRoomSettingSoundCardDialog.show(it){ effect ->
                    //声卡,保存
                    Log.e("VoiceDebug", "变声：${effect.name}")
                    // The chosen effect type is stored under "sound_card_effect" and applied to
                    // the RTC engine at once.
                    SPUtil.putShareData(BaseApp.getApp(), "sound_card_effect", effect.type)
                    AgoraRtcEngineController.setSoundCardEffect(effect.type)
                }
            }
        }
        layoutBinding.funcEarback.setThrottledClickListener {
            dismissAllowingStateLoss()
            this.activity?.let { RoomEarBackSettingSheetDialog.show(it) }
        }
        layoutBinding.funcSetting.setThrottledClickListener {
            dismissAllowingStateLoss()
            this.activity?.let { VoiceRoomAttrSettingDialog.show(it) }
        }
    }

    /**
     * Registers the item layout, binding, check handling and click handling, and returns the
     * adapter so the caller's chain can load the models into it.
     */
    private fun RecyclerView.setupModelList(): BindingAdapter =
        setup {
            addType<CheckModel<RoomModel>>(R.layout.voice_room_setting_model_item_layout)
            onBind {
                val model = getModel<CheckModel<RoomModel>>()
                val item = model.data
                // 更新背景和图标
                val itemLayoutBinding = getBindingOrNull<VoiceRoomSettingModelItemLayoutBinding>()
                if (itemLayoutBinding != null) {
                    itemLayoutBinding.modelItemLayout.setBackgroundResource(item.bgResId)
                    itemLayoutBinding.modelIcon.setImageResource(item.iconResId)
                    val isChecked = model.isChecked
                    // The checker icon and the container's selected state both follow isChecked,
                    // so a checked card shows the mark and its selected background.
                    itemLayoutBinding.modelChecker.visibility = if (!isChecked) View.GONE else View.VISIBLE
                    itemLayoutBinding.modelItemLayout.isSelected = isChecked
                    itemLayoutBinding.modelTitle.text = item.title
                    itemLayoutBinding.modelLabel.text = item.label
                }
            }
            // Writes the new state back into the CheckModel and rebinds only that row, so onBind
            // redraws its checker.
            onChecked { index: Int, checked: Boolean, allChecked: Boolean ->
                getModel<CheckModel<RoomModel>>(index).isChecked = checked
                notifyItemChanged(index)
            }
            if (!toggleMode)
                toggle()

            singleMode = true
            onClick(R.id.model_item) {
                val model = getModel<CheckModel<RoomModel>>()
                val isChecked = model.isChecked
                val roomModel = model.data
                // Only an unchecked card with a non-null mode triggers a switch; tapping the
                // current card sends nothing, and the placeholder only shows a toast.
                if (!isChecked && roomModel.model != null) {
                    // 当前有游戏，禁止更改room模式
                    if (viewModel.selectedGameSource.value != null && roomModel.model != 2) {
                        context.showToast("请关闭游戏后再切换")
                        return@onClick
                    }

                    // The card is checked locally before the room confirms the change; a later
                    // partyRoomMerged message checks whatever mode the room actually reports.
                    setChecked(layoutPosition, !isChecked)
                    // Sends both the numeric mode and the whole RoomModel item to the view model.
                    viewModel.sendRoomOperation(
                        operationType = 6,
                        roomMode = roomModel.model,
                        roomModel = roomModel
                    )
                } else {
                    if (roomModel.model == null) {
                        // 敬请期待
                        context.showToast("敬请期待")
                    }
                }

                // Every tap that passes the game check closes the sheet 200 ms later, including
                // taps on the current card or the placeholder; the coroutine runs in this dialog's
                // lifecycleScope.
                lifecycleScope.launch {
                    delay(200)
                    this@VoiceRoomSettingDialog.dismissAllowingStateLoss()
                }
            }
        }

    /**
     * Configures the decoration passed in and returns that same object; the call site passes the
     * receiver itself as the divider argument.
     */
    private fun DefaultDecoration.setupDivider(
        layoutBinding: VoiceRoomSettingDialogLayoutBinding,
        divider: DefaultDecoration
    ): DefaultDecoration {
        divider.orientation = DividerOrientation.VERTICAL
        divider.setColor(0)
        divider.includeVisible = true
        // Runs for each item. The first item gets a 22dp left margin and all others get 0, and the
        // last item gets a divider of 22 while the rest get 8. With three cards, this gives 22 at
        // the start, 8 between cards and 22 at the end.
        divider.onEnabled {
            // Relies on linear() having set a layout manager before the divider is applied.
            val layoutManager = layoutBinding.roomModelLl.layoutManager!!
            val isFirst =
                DefaultDecoration.Edge.computeEdge(layoutPosition, layoutManager, false).left
            val isLast =
                DefaultDecoration.Edge.computeEdge(layoutPosition, layoutManager, false).right

            if (isFirst) {
                itemView.setLeftMargin(dpToPx(22))
            } else {
                itemView.setLeftMargin(0)
            }

            if (isLast) {
                divider.setDivider(22, true)
            } else {
                divider.setDivider(8, true)
            }

            // Returning true keeps the divider enabled for every item.
            true
        }
        return divider
    }

    private fun observeRoomMsg() {
        // Observes with viewLifecycleOwner, so updates stop once this view is destroyed.
        viewModel.partyRoomMerged.observe(viewLifecycleOwner) { msg ->
            val layoutBinding = binding
            // Finds the card whose mode equals the reported roomMode. indexOfFirst gives -1 when
            // no card matches, and then nothing changes. A null model list falls back to index 0.
            val models = layoutBinding.roomModelLl.getCheckedModelData()
            val foundIndex = models?.indexOfFirst { item ->
                (item as? RoomModel)?.model == msg.roomMode
            } ?: 0
            if (foundIndex >= 0){
                layoutBinding.roomModelLl.getBindingAdapterOrNull()?.setChecked(foundIndex, true)
            }
        }
    }

    companion object {

        val TAG: String = VoiceRoomSettingDialog::class.java.simpleName

        /**
         * Reuses a fragment already registered under TAG and shows it only when it is not yet
         * added, so repeated calls never stack copies.
         */
        fun show(activity: FragmentActivity) {
            val fragment =
                activity.supportFragmentManager.findFragmentByTag(TAG) as? VoiceRoomSettingDialog
                    ?: VoiceRoomSettingDialog()
            if (!fragment.isAdded) {
                val fragmentManager = activity.supportFragmentManager
                fragment.showDialogSafely(fragmentManager, TAG)
            }
        }
    }
}
