/*
 * Shows the pending mic-request list of a voice room as a bottom sheet. It lets the user raise or
 * withdraw their own request, and lets the owner or an admin approve single requests or clear all
 * of them. On creation the sheet subscribes to the shared activity view model and asks it to load
 * the list. Each list result refills the adapter and restyles the raise-hand button. A successful
 * cancel result closes the sheet. The mic index comes from the fragment arguments that `show` sets
 * before the sheet is added.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.setIntervalClickListener
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.annotation.MicAction
import com.cyvenor.groot.voice.bean.VoiceRoomDataReportType
import com.cyvenor.groot.voice.bean.pai.ApplyMicUser
import com.cyvenor.groot.voice.bean.pai.MicReport
import com.cyvenor.groot.voice.databinding.VoiceItemHandsRaisedBinding
import com.cyvenor.groot.voice.databinding.VoiceRoomHandLayoutBinding
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.net.IParserSource
import com.cyvenor.groot.voice.net.OnResourceParseCallback
import com.cyvenor.groot.voice.utils.ImageTools
import com.cyvenor.groot.voice.utils.TrackEventHelper
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel

class ChatroomHandsDialog : ViewBindingBaseSheetDialog<VoiceRoomHandLayoutBinding>(), IParserSource {

    private val viewModel: VoiceRoomLivingViewModel by activityViewModels()
    /**
     * Read on first access rather than at construction, because the arguments are attached after
     * the instance is created; it yields -1 only when there are no arguments at all, and
     * `Bundle.getInt` gives 0 for a missing key.
     */
    private val micIndexLazy = lazy { getMicIndexArg() }

    val micIndex: Int get() = micIndexLazy.value

    private fun getMicIndexArg() = arguments?.getInt("micIndex") ?: -1

    override fun onStart() {
        super.onStart()
        // Removes the background dimming behind the sheet each time it starts.
        dialog?.window?.setDimAmount(0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root?.let { setupInsets(it) }

        initView()
        initViewModel()

        // The load is skipped while the room id is empty, so the list keeps the empty state that
        // `initView` set.
        if (viewModel.currentRoomId.isNotEmpty()) {
            viewModel.loadApplyMicList(viewModel.currentRoomId)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VoiceRoomHandLayoutBinding =
        VoiceRoomHandLayoutBinding.inflate(inflater, container, false)

    private fun initView() {
        binding.apply {
            handUp.visibility =
                if (viewModel.isOwner) View.GONE else View.VISIBLE

            handUp.setThrottledClickListener { onHandUpClick(it) }
            tvRemoveAll.setThrottledClickListener { onRemoveAllClick(it) }

            list.linear().setup { setupAdapter(this, it) }
            // Starts from the empty state with a count of "0人" until the first response arrives.
            updateHands(emptyList())
        }
    }

    private fun setupAdapter(setup: BindingAdapter, recycler: RecyclerView) {
        setup.addType<ApplyMicUser>(R.layout.voice_item_hands_raised)
        setup.onBind { onBindItem(this) }
    }

    private fun onBindItem(holder: BindingAdapter.BindingViewHolder) {
        val model = holder.getModel<ApplyMicUser>()
        val itemBinding = holder.getBinding<VoiceItemHandsRaisedBinding>()

        // The position shown is 1-based, so the first row reads 1.
        itemBinding.tvAudienceIndex.text = "${holder.modelPosition + 1}"
        ImageTools.loadAvatar(itemBinding.ivAudienceAvatar, model.avatar)
        itemBinding.mtAudienceUsername.text = model.nickName

        // Only the owner or an admin gets the approve button. The 2000 ms interval listener limits
        // repeated approvals of the same row.
        if (viewModel.isOwner || viewModel.isAdmin) {
            itemBinding.mtAudienceAction.visibility = View.VISIBLE
            itemBinding.mtAudienceAction.text = "同意"
            itemBinding.mtAudienceAction.setIntervalClickListener(2000) { onAgreeClick(model, it) }
        } else {
            itemBinding.mtAudienceAction.visibility = View.GONE
        }
        // The avatar listener is set on every bind, so recycled rows always point at their current
        // model.
        itemBinding.ivAudienceAvatar.setThrottledClickListener { onAvatarClick(holder, it) }
    }

    private fun onAvatarClick(holder: BindingAdapter.BindingViewHolder, view: View) {
        val ctx = activity ?: return
        val model = holder.getModel<ApplyMicUser>()
        // Each lookup returns early on null: no activity, no merged room data, or no player
        // matching the request's playerId means nothing is shown.
        val partyRoom = viewModel.partyRoomMerged.value ?: return
        val player = partyRoom.getPlayerByPlayerId(model.playerId) ?: return
        val actions = MicAction.buildActions(player, partyRoom)
        RoomMicManagerSheetDialog.show(ctx, player, actions)
    }

    private fun onAgreeClick(model: ApplyMicUser, view: View) {
        // 统计「同意上麦」
        val partyRoom = viewModel.partyRoomMerged.value
        TrackEventHelper.reportMic(
            MicReport(
                `$element_id` = "click",
                `$event_name` = VoiceRoomDataReportType.agree_mic.type,
                room_id = viewModel.currentRoomId,
                up_uid = VoiceBuddyFactory.getBuddy().getUserId(),
                live_id = viewModel.rtcRoomId,
                guildId = partyRoom?.guildId
            )
        )
        // A missing autoGame value is sent as 0.
        viewModel.agreeApplyMic(viewModel.currentRoomId, viewModel.rtcRoomId, model.micIndex, model.playerId, model.autoGame ?: 0)
    }

    private fun onHandUpClick(view: View) {
        // 已在申请列表中则取消申请，否则申请上麦
        val items: List<Any?> = binding.list?.bindingAdapter?.models ?: emptyList()
        // The user's own id is compared with each entry's playerId, using the models now in the
        // adapter rather than a fresh fetch.
        val exists = items.firstOrNull { (it as? ApplyMicUser)?.playerId == VoiceBuddyFactory.getBuddy().getUserId() }
        if (exists != null) {
            viewModel.cancelApplyMic(viewModel.currentRoomId)
        } else {
            viewModel.applyMic(micIndex, viewModel.currentRoomId, false)
        }
        // The sheet closes right after the request is sent and does not wait for its result.
        dismissAllowingStateLoss()
    }

    private fun onRemoveAllClick(view: View) {
        activity?.let { CommonAlertDialog.show(it) { showRemoveConfirm(this) } }
    }

    private fun showRemoveConfirm(alert: CommonAlertDialog) {
        alert.setTitleText("移除申请")
        alert.setContentText("要移除当前所有上麦申请吗？")
        alert.setLeftText("确认")
        alert.setRightText("再想想")

        alert.setClickListener(object : OnCommonAlertDialogClickListener {
            override fun onConfirmClick() = Unit
            // Clearing runs in the cancel callback, and the confirm callback does nothing. The
            // list is reloaded only from the callback passed to `clearApplyMic`.
            override fun onCancelClick() {
                viewModel.clearApplyMic { viewModel.loadApplyMicList(viewModel.currentRoomId) }
            }
        })
    }

    private fun initViewModel() {
        // Both observers use the fragment itself as lifecycle owner, so they stay active until the
        // fragment is destroyed.
        viewModel.getApplyMicListData().observe(this, Observer { handleResponse(it) })
        viewModel.getCancelApplyMicData().observe(this, Observer { handleCancelResult(it) })
    }

    private fun handleResponse(response: Resource<List<ApplyMicUser>>) {
        parseResource(response, object : OnResourceParseCallback<List<ApplyMicUser>>() {
            override fun onError(code: Int, message: String) {
                super.onError(code, message)
                // On a failed load the count shows 0 and the list is hidden.
                updateHands(emptyList())
            }

            override fun onSuccess(data: List<ApplyMicUser>?) {
                val list = data ?: emptyList()
                updateHands(list)
                // The button has three states. If the user is in the list, it shows cancel and is
                // enabled. If not in the list but seated, it shows apply and is disabled.
                // Otherwise it shows apply with black text and the other background. For example,
                // a seated user who is not in the list gets a disabled button.
                val exists = list.firstOrNull { it.playerId == VoiceBuddyFactory.getBuddy().getUserId() }
                binding.handUp?.let { button ->
                    if (exists != null) {
                        button.isEnabled = true
                        button.text = "取消申请"
                        button.setTextColor(Color.WHITE)
                        button.setBackgroundResource(R.drawable.voice_negtive_btn_background_shap)
                    } else if (viewModel.isSitDown) {
                        button.isEnabled = false
                        button.text = "我要上麦"
                        button.setTextColor(Color.WHITE)
                        button.setBackgroundResource(R.drawable.voice_negtive_btn_background_shap)
                    } else {
                        button.isEnabled = true
                        button.text = "我要上麦"
                        button.setTextColor(Color.BLACK)
                        button.setBackgroundResource(R.drawable.voice_like_button_background_shap)
                    }
                }
            }
        })
    }

    private fun handleCancelResult(resource: Resource<*>) {
        if (resource.isSuccess()) {
            // Only a successful cancel closes the sheet. A failure leaves it open with an error
            // toast.
            dismiss()
            showToast("申请已取消")
        } else {
            showToast("请求失败")
        }
    }

    /**
     * A null input counts as empty. An empty list also replaces the adapter's models, and it
     * swaps the list for the empty view. The remove-all link is shown only to the owner when at
     * least one request exists.
     */
    fun updateHands(datas: List<ApplyMicUser>?) {
        val list = datas ?: emptyList()
        if (list.size > 0) {
            setEmptyVisible(true)
            binding.list?.bindingAdapter?.models = list
        } else {
            setEmptyVisible(false)
            binding.list?.bindingAdapter?.models = list
        }
        binding.tvHandsNum?.text = "${list.size}人"

        val removeTv = binding.tvRemoveAll
        if (viewModel.isOwner) {
            removeTv?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        } else {
            removeTv?.visibility = View.GONE
        }
    }

    /**
     * `true` means there is data: the list becomes visible and the empty view is made invisible.
     * `false` does the reverse. INVISIBLE keeps both views' layout space.
     */
    fun setEmptyVisible(flag: Boolean) {
        binding.apply {
            emptyView.rootLayout.visibility = if (flag) View.INVISIBLE else View.VISIBLE
            list.visibility = if (flag) View.VISIBLE else View.INVISIBLE
        }
    }

    companion object {
        val TAG: String = ChatroomHandsDialog::class.java.simpleName

        /**
         * Reuses a sheet already registered under TAG. If that sheet is already added, the call
         * does nothing, so the mic index is not updated. Arguments are set only on a sheet that is
         * not yet added.
         */
        fun show(activity: FragmentActivity, micIndex: Int) {
            val existed = activity.supportFragmentManager.findFragmentByTag(TAG)
            val sheeet = existed as? ChatroomHandsDialog ?: ChatroomHandsDialog()
            if (!sheeet.isAdded) {
                sheeet.arguments = bundleOf("micIndex" to micIndex)
                sheeet.showDialogSafely(activity.supportFragmentManager, TAG)
            }
        }
    }
}
