/*
 * Shows a bottom sheet where the room owner picks one of three room visibility options, with some
 * options reserved for π members. Each time the sheet resumes it asks the activity-scoped view
 * model to reload the room settings. The result arrives through roomSettingLive and is stored in
 * roomSetting. The rows are then rebound so their dimming follows membership, and the row matching
 * the current visibility status is passed to setChecked. Tapping an unchecked row either sends a
 * visibility update through the view model or, for a VIP-only option and a non-member, opens an
 * alert linking to the rights page.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.setViewsAlpha
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.BACK
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import com.cyvenor.groot.voice.databinding.VoiceRoomAuthorDialogLayoutBinding
import com.cyvenor.groot.voice.databinding.VoiceRoomAuthorItemLayoutBinding
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.getCheckedModelData
import com.cyvenor.groot.voice.ext.setAdapterCheckedModels
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf

/**
 * 房间权限选择弹窗
 * 用于切换房间的公开/仅好友可进/私密等设置
 */
class RoomAuthorDialog : ViewBindingBaseSheetDialog<VoiceRoomAuthorDialogLayoutBinding>() {


    companion object {
        /**
         * Used as the fragment tag both when looking up an existing instance and when showing a
         * new one, so the two must stay equal.
         */
        val TAG: String = RoomAuthorDialog::class.java.simpleName

        /**
         * 打开弹窗
         */
        fun show(activity: FragmentActivity): RoomAuthorDialog {
            // Reuses an instance already registered under TAG, and only shows it when it is not
            // yet added, so calling show twice does not stack two sheets.
            val dialog = activity.supportFragmentManager.findFragmentByTag(TAG) as? RoomAuthorDialog
                ?: RoomAuthorDialog()
            if (!dialog.isAdded) {
                dialog.showDialogSafely(activity.supportFragmentManager, TAG)
            }
            return dialog
        }
    }

    /**
     * 监听房间设置的数据
     */
    var roomSetting: RoomSetting? = null

    /**
     * Activity 范围的 ViewModel
     */
    private val viewModel: VoiceRoomLivingViewModel by activityViewModels()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VoiceRoomAuthorDialogLayoutBinding? =
        VoiceRoomAuthorDialogLayoutBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()
        Log.e("devlog", "RoomAuthorDialog.onResume()")
        // Runs on every resume, not just the first, so returning from the rights page refreshes
        // membership and visibility; the answer comes back through the observer set up in
        // observeData.
        viewModel.loadRoomSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeData()
    }

    private fun initView() {
        val ss = binding
        // Throttled so repeated taps on back do not trigger close several times.
        ss.ivBack.setThrottledClickListener(block = ::onBackClick)
        // The order of this list fixes the row indices that scrollToCurrentStatus searches. The
        // integer given to each VoiceAuthor is compared against roomSetting.visibilityStatus.
        ss.authorRv.linear(RecyclerView.VERTICAL)
            .divider { setupDivider(this) }
            .setup { setupAdapter(this, it) }
            .setAdapterCheckedModels(
                listOf(
                    VoiceAuthor("公开", false, 1),
                    VoiceAuthor("仅好友可进", true, 2),
                    VoiceAuthor("私密", true, 0),
                )
            )
    }

    private fun onBackClick(view: View) {
        dismissWith(BACK)
    }


    private fun DefaultDecoration.setupDivider(on: DefaultDecoration) {
        on.orientation = DividerOrientation.HORIZONTAL
        on.setColor(Color.TRANSPARENT)
        on.setDivider(31, true)
    }

    private fun setupAdapter(setup: BindingAdapter, recyclerView: RecyclerView) {
        val layout = R.layout.voice_room_author_item_layout
        setup.addType<CheckModel<VoiceAuthor>>(layout)
        setup.onBind { bindItem() }
        setup.onChecked { index, isChecked, byUser ->
            onCheckChanged(
                setup,
                index,
                isChecked,
                byUser
            )
        }
        if (!setup.toggleMode) {
            setup.toggle()
        }
        setup.singleMode = true
        setup.onClick(R.id.authorItem) { viewId ->
            onItemClick(setup, viewId)
        }

    }

    /**
     * 绑定数据
     */
    private fun BindingAdapter.BindingViewHolder.bindItem() {
        val model = this@bindItem.getModel<CheckModel<VoiceAuthor>>()
        val data = model.data
        val viewBinding = this@bindItem.getBindingOrNull<VoiceRoomAuthorItemLayoutBinding>()
        viewBinding?.apply {
            authorName.text = data.name
            paiVip.isVisible = data.isNeedPaiVip
            if (model.isChecked) {
                checkedIcon.setImageResource(R.drawable.voice_checked_true_icon)
            } else {
                checkedIcon.setImageResource(R.drawable.voice_checked_false_icon)
            }
            // Name, badge and check icon are faded together. A VIP-only row is at 0.3 alpha unless
            // roomSetting says the user is a π member, so it stays dimmed while roomSetting is
            // still null before the first load. Rows that need no membership are always at 1.0.
            val cacheViews = arrayOf<View?>(authorName, paiVip, checkedIcon)
            if (data.isNeedPaiVip) {
                if (roomSetting?.isPaiVip == true) {
                    cacheViews.setViewsAlpha(1.0f)
                } else {
                    cacheViews.setViewsAlpha(0.3f)
                }
            } else {
                cacheViews.setViewsAlpha(1.0f)
            }
        }
    }

    private fun onCheckChanged(
        adapter: BindingAdapter, index: Int, isChecked: Boolean, byUser: Boolean
    ) {
        val model = adapter.getModel<CheckModel<Any>>(index)
        // Writes the new state into the model before rebinding the row, because bindItem reads
        // model.isChecked to pick the checked or unchecked icon.
        model.isChecked = isChecked
        adapter.notifyItemChanged(index)
    }

    private fun BindingAdapter.BindingViewHolder.onItemClick(
        adapter: BindingAdapter,
        viewId: Int
    ) {
        val model = this@onItemClick.getModel<CheckModel<VoiceAuthor>>()
        val data = model.data
        val isChecked = model.isChecked

        // Tapping the row that is already checked does nothing, so the value passed to setChecked
        // below is always true.
        if (isChecked) return

        // Membership is tested first, so a π member can pick any row, including VIP-only ones. For
        // example, a non-member tapping "仅好友可进" falls to the next branch and sees the alert, while
        // tapping "公开" reaches the last branch.
        if (roomSetting?.isPaiVip == true) {
            adapter.setChecked(this@onItemClick.layoutPosition, isChecked.not())
            viewModel.updateRoomSetting(
                subtype = 7,
                visibilityStatus = data.type,
                extra = data
            )
        } else if (data.isNeedPaiVip) {
            // No update is sent and no row changes here; the alert only offers a way to the rights
            // page.
            this@RoomAuthorDialog.activity?.let { activity ->
                CommonAlertDialog.show(activity) {
                    showVipDialog(activity, this)
                }
            }
        } else {
            adapter.setChecked(this@onItemClick.layoutPosition, isChecked.not())
            viewModel.updateRoomSetting(
                subtype = 7,
                visibilityStatus = data.type,
                extra = data
            )
        }
    }

    private fun showVipDialog(activity: FragmentActivity, dialog: CommonAlertDialog) {
        dialog.setTitleText("会员特权")
        dialog.setContentText("此为π会员专属权益哦，现在就去开通吧")
        dialog.setLeftText("取消")
        dialog.setRightText("去看看")
        dialog.setClickListener(object : OnCommonAlertDialogClickListener {
            override fun onConfirmClick() {
                // If the mediator returns no service, confirming closes nothing and opens nothing.
                Mediator.getService(IGrootBaseMediatorService::class.java)
                    ?.openH5OrScheme(activity, WebViewHandlerHelper.rightsUrl)
            }

        })
    }

    private fun RecyclerView.scrollToCurrentStatus() {
        // If the checked-model data is null, the elvis gives 0, so the first row is used. If the
        // data exists but no item's type equals visibilityStatus, indexOfFirst gives -1 and the
        // guard below skips the call.
        val currentPosition = this.getCheckedModelData()
            ?.indexOfFirst { (it as? VoiceAuthor)?.type == roomSetting?.visibilityStatus }
            ?: 0

        if (currentPosition >= 0) {
            this.getBindingAdapterOrNull()?.setChecked(currentPosition, true)
        }
    }

    private fun observeData() {
        // Bound to viewLifecycleOwner, so updates stop once the sheet's view is destroyed.
        viewModel.roomSettingLive.observe(viewLifecycleOwner) {
            if (it.isSuccess()) {
                roomSetting = it.data
                // Rebinding every row first lets the alpha in bindItem reflect the new isPaiVip
                // before the current status is marked.
                binding.authorRv?.getBindingAdapterOrNull()?.notifyDataSetChanged()
                binding.authorRv?.scrollToCurrentStatus()
            } else if (it.isError()) {
                // On error, roomSetting keeps its previous value and only a toast is shown.
                showToast(it.message)
            }
        }
    }
}
