/*
 * Shows a side sheet with a three-column grid of room actions picked from roomInfo, each drawn as
 * an icon above a label. Tapping an item closes the sheet and passes the item to one handler,
 * chosen by the item's drawable id. Callers register handlers with the chained setters before the
 * user taps. The item list is built lazily on first read, which happens in initView, so roomInfo's
 * state at that moment decides which items appear. setContentView makes the window transparent,
 * undimmed and laid out to the full screen.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.base.BaseSideSheetDialog
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.databinding.DialogTopFunctionBinding
import com.cyvenor.groot.voice.databinding.VoiceFuncListItemBinding
import com.cyvenor.groot.voice.ext.setTopDrawableRes
import com.cyvenor.groot.voice.utils.StatusBarUtil

class TopFunctionSideSheetDialog(context: Context, val roomInfo: PartyRoomMsg?) :
        BaseSideSheetDialog<DialogTopFunctionBinding>(context) {

    /**
     * Order is report, share, stop-or-exit, pending, follow-or-unfollow, down-mic, mic manager,
     * clear-shine. The filters then drop items, so the result is a read-only List. With a null
     * roomInfo, the exit and follow variants are chosen and both filtered items are dropped, which
     * leaves five items.
     */
    val funcItems by lazy {
        mutableListOf<FuncItem>(
                FuncItem(com.cyvenor.groot.base.R.drawable.base_ic_report, "举报房间"),
                FuncItem(R.drawable.voice_share_room, "分享房间"),
                if (roomInfo?.isOwner() == true) FuncItem(R.drawable.voice_stop_room, "结束派对") else FuncItem(
                    R.drawable.voice_exit_room,
                    "退出房间"
                ),
                FuncItem(R.drawable.voice_peding_room, "挂起房间"),
                if (roomInfo?.isFollowRoom() == true) FuncItem(
                    R.drawable.voice_cancel_follow_room_icon,
                    "取消关注"
                ) else FuncItem(R.drawable.voice_like_room, "关注房间"),
                FuncItem(R.drawable.voice_down_mic_icon, "下麦"),
                FuncItem(R.drawable.voice_mic_manager_icon, "麦序管理"),
                FuncItem(R.drawable.voice_clear_shine_icon, "全清闪耀"),
        ).filter {
            // Down-mic stays only when the user is seated and is not the owner. A seated owner
            // loses it, and so does an unseated guest.
            !(it.resId == R.drawable.voice_down_mic_icon && (roomInfo?.isSitDown() != true || roomInfo.isOwner()))
        }.filter {
            // Clear-shine stays only for an owner or an admin. A null roomInfo fails both checks,
            // so the item is removed.
            !(it.resId == R.drawable.voice_clear_shine_icon
                    && (roomInfo?.isOwner() != true && roomInfo?.isAdmin() != true))
        }
    }

    /**
     * 举报
     */
    private var reportClick: ((FuncItem) -> Unit)? = null

    /**
     * 分享
     */
    private var shareClick: ((FuncItem) -> Unit)? = null

    /**
     * 退出
     */
    private var exitClick: ((FuncItem) -> Unit)? = null

    /**
     * 挂起
     */
    private var pendingClick: ((FuncItem) -> Unit)? = null

    /**
     * 关注
     */
    private var likeClick: ((FuncItem) -> Unit)? = null

    /**
     * 下麦
     */
    private var downMicClick: ((FuncItem) -> Unit)? = null

    /**
     * 麦序管理
     */
    private var micManagerClick: ((FuncItem) -> Unit)? = null

    /**
     * 全清闪耀
     */
    private var clearShineClick: ((FuncItem) -> Unit)? = null

    override fun inflateBinding(inflater: LayoutInflater): DialogTopFunctionBinding {
        return DialogTopFunctionBinding.inflate(inflater)
    }

    override fun initView() {
        /*父布局*/
        binding.rootContainer.setThrottledClickListener {

        }

        // The divider is 26 wide; the true flag asks for dp units. Colour 0 is fully transparent
        // ARGB, so only the gap shows.
        binding.funcListRv.grid(3).divider {
            orientation = DividerOrientation.HORIZONTAL
            setDivider(26, true)
            setColor(0)
        }.setup {
            addType<FuncItem>(R.layout.voice_func_list_item)
            // A row whose binding is not a VoiceFuncListItemBinding is left unbound rather than
            // throwing.
            onBind {
                val item = getModel<FuncItem>()
                val resId = item.resId
                val label = item.label
                val viewBinding = getBindingOrNull<VoiceFuncListItemBinding>()
                if (viewBinding != null) {
                    viewBinding.tvRoot.setTopDrawableRes(resId)
                    viewBinding.tvRoot.text = label
                }
            }
            // The sheet is dismissed before dispatch, so it closes even when no handler is set for
            // the tapped item. Dispatch keys on resId, not the label. Stop and exit both go to
            // exitClick, and follow and unfollow both go to likeClick, so those handlers must tell
            // the variants apart from item.resId.
            R.id.func_item.onClick {
                dismiss()
                val item = getModel<FuncItem>()
                val resId = item.resId
                if (resId == com.cyvenor.groot.base.R.drawable.base_ic_report) {
                    reportClick?.invoke(item)
                } else if (resId == R.drawable.voice_stop_room) {
                    exitClick?.invoke(item)
                } else if (resId == R.drawable.voice_exit_room) {
                    exitClick?.invoke(item)
                } else if (resId == R.drawable.voice_peding_room) {
                    pendingClick?.invoke(item)
                } else if (resId == R.drawable.voice_cancel_follow_room_icon) {
                    likeClick?.invoke(item)
                } else if (resId == R.drawable.voice_like_room) {
                    likeClick?.invoke(item)
                } else if (resId == R.drawable.voice_down_mic_icon) {
                    downMicClick?.invoke(item)
                } else if (resId == R.drawable.voice_mic_manager_icon) {
                    micManagerClick?.invoke(item)
                } else if (resId == R.drawable.voice_share_room) {
                    shareClick?.invoke(item)
                } else if (resId == R.drawable.voice_clear_shine_icon) {
                    clearShineClick?.invoke(item)
                }
            }
        }.models = funcItems
    }

    /**
     * The window is styled here, after the base class has set the content, so these settings apply
     * to the window that actually holds the sheet.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        val window = window
        if (null != window) {
            StatusBarUtil.setStatusBar(
                window,
                -0xdeaecdb,
                true
            )
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // A dim amount of 0 leaves the content behind the sheet undarkened.
            window.setDimAmount(0f)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            )
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            window.attributes.windowAnimations = R.style.voice_BottomSheetDialogAnimation
        }
        // Touching outside the sheet cancels it without calling any handler.
        setCanceledOnTouchOutside(true)
    }

    /**
     * Each setter stores one handler, replacing any earlier one; passing null clears it. It
     * returns this so the setters can be chained before show.
     */
    fun setReportClick(roomReportClick: ((FuncItem) -> Unit)?): TopFunctionSideSheetDialog {
        this.reportClick = roomReportClick
        return this@TopFunctionSideSheetDialog
    }

    fun setShareClick(roomShareClick: ((FuncItem) -> Unit)?): TopFunctionSideSheetDialog {
        this.shareClick = roomShareClick
        return this@TopFunctionSideSheetDialog
    }

    /**
     * Stores the handler for the clear-shine item, which is only listed for owners and admins.
     */
    fun setClearShineClick(micMangerClick: ((FuncItem) -> Unit)?): TopFunctionSideSheetDialog {
        this.clearShineClick = micMangerClick
        return this@TopFunctionSideSheetDialog
    }

    /**
     * Stores the handler for the down-mic item, which is only listed for a seated user who is not
     * the owner.
     */
    fun setDownMicClick(downMicClick: ((FuncItem) -> Unit)?): TopFunctionSideSheetDialog {
        this.downMicClick = downMicClick
        return this@TopFunctionSideSheetDialog
    }

    fun setMicManagerClick(micMangerClick: ((FuncItem) -> Unit)?): TopFunctionSideSheetDialog {
        this.micManagerClick = micMangerClick
        return this@TopFunctionSideSheetDialog
    }

    /**
     * This one handler serves both the stop and the exit variants.
     */
    fun setExitClick(roomExitClick: ((FuncItem) -> Unit)?): TopFunctionSideSheetDialog {
        this.exitClick = roomExitClick
        return this@TopFunctionSideSheetDialog
    }

    /**
     * This one handler serves both the follow and the unfollow variants.
     */
    fun setLikeClick(roomLikeClick: ((FuncItem) -> Unit)?): TopFunctionSideSheetDialog {
        this.likeClick = roomLikeClick
        return this@TopFunctionSideSheetDialog
    }

    fun setPendingClick(roomPendingClick: ((FuncItem) -> Unit)?): TopFunctionSideSheetDialog {
        this.pendingClick = roomPendingClick
        return this@TopFunctionSideSheetDialog
    }
}
