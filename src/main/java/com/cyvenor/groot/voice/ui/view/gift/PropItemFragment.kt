/*
 * Shows a paged, selectable grid of props (CheckModel<PropInfo>) and sends a chosen prop to the
 * users picked in the parent dialog. Pages come from propItemViewModel.propListData and are
 * wrapped as CheckModel objects in initData; bindPropItem draws each one; click, long-click and
 * send handlers read that model back from the view holder. The selection is kept in each model's
 * isChecked flag, so every redraw goes through bindPropItem. The activity-scoped countLive value
 * drives a per-second countdown label on the first cell for prop "6020001". Counts picked in
 * GiftCountPopupWindow are cached per popupKey and cleared on select and on send.
 */
package com.cyvenor.groot.voice.ui.view.gift

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.models
import com.drake.brv.utils.mutable
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.cyvenor.groot.arch.base.loadBlurred
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.base.BaseViewBindingFragment
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.PropInfo
import com.cyvenor.groot.voice.databinding.VoicePropItemFragmentLayoutBinding
import com.cyvenor.groot.voice.databinding.VoicePropItemLayoutBinding
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.startBreathingAnimation
import com.cyvenor.groot.voice.ext.stopBreathingAnimation
import com.cyvenor.groot.voice.ui.popup.GiftCountPopupWindow
import com.cyvenor.groot.voice.vm.GiftPropBottomViewModel
import com.cyvenor.groot.voice.vm.PropItemViewModel
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking

class PropItemFragment : BaseViewBindingFragment<VoicePropItemFragmentLayoutBinding>(){
    companion object {
        fun newInstance(): PropItemFragment {
            return PropItemFragment()
        }
    }

    /**
     * Activity-scoped, so the room message and countLive are shared with the rest of the room
     * screen.
     */
    private val voiceRoomViewModel by activityViewModels<VoiceRoomLivingViewModel>()
    /**
     * Scoped to the parent fragment, so selectedUsers, selectProp and sendGift act on the same
     * instance the bottom dialog uses.
     */
    private val giftPropViewModel by viewModels<GiftPropBottomViewModel>({ requireParentFragment() })


    /**
     * Stays null until loadWebpDrawable finishes, and also when the loaded drawable is not an
     * APNGDrawable; selected cells then show no animated frame.
     */
    private var frameDrawable: APNGDrawable? = null

    /**
     * The load is asynchronous, so cells bound before it completes are drawn without the frame
     * until they are bound again.
     */
    private fun loadWebpDrawable() {
        context?.let { ctx ->
            Glide.with(ctx)
                .asDrawable()
                .load("file:///android_asset/voice_gift_choose_frame.png")
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // The safe cast keeps any other decoded drawable type from being stored.
                        frameDrawable = resource as? APNGDrawable
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                        frameDrawable = null
                    }
                })
        }
    }

    /**
     * Fragment-scoped; it holds the paging state that isFirstPage, resetPage and loadNextPage work
     * on.
     */
    val propItemViewModel by viewModels<PropItemViewModel>()

    // 延迟创建
    private val giftCountPopup: GiftCountPopupWindow? by lazy {
        // If context is null on first access, lazy keeps that null for the rest of the fragment's
        // life, and every popup call becomes a no-op.
        context?.let {
        GiftCountPopupWindow(it)
    } }

    /**
     * Read fresh on every call, so sendGift always uses the current room ids.
     */
    private val partyRoomMsg: PartyRoomMsg?
        get() = voiceRoomViewModel.partyRoomMerged.value


    private fun setupAdapter(adapter: BindingAdapter, recyclerView: RecyclerView) {
        val layout = R.layout.voice_prop_item_layout
        adapter.addType<CheckModel<PropInfo>>(layout)


        adapter.onBind { bindPropItem(adapter, this) }
        adapter.onChecked { modelPosition, isChecked, isAllChecked ->
            onCheckChanged(adapter, modelPosition, isChecked, isAllChecked)
        }

        // Runs before the click listeners are attached below.
        if (!adapter.toggleMode) adapter.toggle()

        adapter.singleMode = true

        adapter.onClick(R.id.propItem) {
            onPropClick(adapter, this, it)
        }

        adapter.onLongClick(R.id.propItem) {
            onPropLongClick(adapter, this, it)
        }
    }


    private fun bindPropItem(adapter: BindingAdapter, holder: BindingAdapter.BindingViewHolder) {
        // A checked cast with no guard: every model in this adapter must be a
        // CheckModel<PropInfo>, which initData ensures.
        val model = holder.getModel<CheckModel<PropInfo>>()
        val data = model.data
        val binding = holder.getBindingOrNull<VoicePropItemLayoutBinding>() ?: return

        // 绑定 lifecycle 监听
        binding.itemLayout.setMLifecycleListener(PropIconLifecycleListener(binding))

        binding.propIcon.loadUrl(data.icon)
        binding.propName.text = data.propName

        // 背包数量
        if (data.propNum > 0) {
            binding.propCount.visibility = View.VISIBLE
            binding.propCount.text = "x${data.propNum}"
        } else {
            binding.propCount.visibility = View.GONE
        }

        // ── 有效时间：随机道具显示倒计时，其余显示永久/具体有效期 ──
        binding.expiration.setTextColor(Color.parseColor("#4DFFFFFF"))


        // Prop "6020001" swaps the shine label for a countdown while its stock is zero and
        // countLive is still 60 or less.
        if (data.propID == "6020001") {
            // ── 随机道具：无库存且倒计时未结束时显示倒计时剩余秒数，否则显示有效期 ────────
            val countLive = voiceRoomViewModel.countLive.value ?: 0
            // Example: propNum 0 and countLive 30 hide the expiry and show "30s"; a null countLive
            // counts as 0 and gives "60s"; countLive 61 or any stock shows the expiry and the
            // shine value.
            if (data.propNum > 0 || countLive > 60) {
                binding.expiration.text = expireText(data)
                val propID = data.propID
                val resInfo =
                    if (!propID.isNullOrEmpty()) {
                        // runBlocking waits on the lookup inside the bind, so the label is set
                        // before the bind returns; a null result or an empty propID shows "+0".
                        runBlocking { propID.getSyncGiftResourceByPid() }
                    } else null
                binding. shineValue.text = "+${resInfo?.shineValue ?: 0}闪耀"
                binding.expiration.visibility = View.VISIBLE
            } else {
                binding.expiration.visibility = View.GONE
                binding. shineValue.text = "${60- countLive}s"
            }
        } else {
            // ── 普通道具逻辑 ─────────────────────────
            binding.expiration.visibility = View.VISIBLE
            binding.expiration.text = expireText(data)
            val propID = data.propID
            val resInfo =
                if (!propID.isNullOrEmpty()) {
                    runBlocking { propID.getSyncGiftResourceByPid() }
                } else null

            binding. shineValue.text = "+${resInfo?.shineValue ?: 0}闪耀"
        }




        // 选中状态
        if (model.isChecked) {
            // Hides the expiry on selected cells whatever the branch above set.
            binding.expiration.visibility = View.GONE
            binding.propIcon.loadBlurred(data.resourceUrl, data.icon)
            binding.propIcon.startBreathingAnimation()

            // Draws the frame only when the asset loaded as APNG; otherwise the previous
            // background image stays.
            frameDrawable?.let {
                it.start()
                binding.propItemBg.setImageDrawable(it)
            }
            binding.propSend.visibility = View.VISIBLE
        } else {
            binding.propIcon.loadUrl(data.icon)
            binding.propIcon.stopBreathingAnimation()
            // Unselected cells must reset every selected-state visual, because recycled views keep
            // whatever the last bind set.
            binding.propItemBg.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
            binding.itemLayout.setBackgroundColor(Color.TRANSPARENT)
            binding.propSend.visibility = View.GONE
        }

        // Set on every bind, so the listener always sends the PropInfo and holder currently shown
        // in the cell.
        binding.propSend.setThrottledClickListener {
            sendGift(data, adapter, holder, it)
        }
    }






    // 发送礼物
    private fun sendGift(
        info: PropInfo,
        adapter: BindingAdapter,
        holder: BindingAdapter.BindingViewHolder,
        view: View
    ) {
        // Only non-null playerIds are sent; selected users without one are dropped silently.
        val selectedUsers = giftPropViewModel.userList
        val users = selectedUsers?.mapNotNull { it.playerId } ?: emptyList()
        if (users.isNotEmpty()) {
            // Falls back to 1 when no count was cached for this prop or the popup does not exist.
            val count = giftCountPopup?.getCount(popupKey(info)) ?: 1
            // 清除该道具的数量缓存
            val propNum = info.propNum
            // The cached count is removed before the checks below, so a rejected send also resets
            // the popup to its default.
            giftCountPopup?.removeCount(popupKey(info))

            // 本地拦截：随机道具数量为0时不准发
            if (info.propID == "6020001" && propNum <= 0) {
                showToast("倒计时结束后星光洒落")
                return
            }

            // Stock must cover the count for every recipient. Example: propNum 5, count 2 and 3
            // users need 6, so the send is refused.
            if (propNum < count * users.size) {
                showToast("道具数量不足")
                return
            }

            val sendGiftReq = SendGiftReq(
                2,
                partyRoomMsg?.roomId,
                partyRoomMsg?.rtcRoomId,
                null,
                null,
                info.propID,
                count,
                users,
                info.dataKey,
                giftPropViewModel.mode
            )
            giftPropViewModel.sendGift(sendGiftReq)
            // After the request is issued, this cell is unchecked.
            adapter.setChecked(holder.layoutPosition, false)
        } else {
            showToast("请选择赠送对象")
        }
    }

    private fun onCheckChanged(
        adapter: BindingAdapter,
        modelPosition: Int,
        isChecked: Boolean,
        isAllChecked: Boolean
    ) {
        val model: CheckModel<PropInfo> = adapter.getModel<Any>(modelPosition) as CheckModel<PropInfo>
        // Writes the new flag into the model and redraws that position, so bindPropItem applies
        // the matching selected or plain look.
        model.isChecked = isChecked
        adapter.notifyItemChanged(modelPosition)
    }

    private fun onPropClick(
        adapter: BindingAdapter,
        holder: BindingAdapter.BindingViewHolder,
        modelPosition: Int
    ) {
        val model: CheckModel<PropInfo> = holder.getModel<CheckModel<PropInfo>>()
        val isChecked = model.isChecked
        // 如果即将选中，先清除该道具的弹框数量缓存
        if (!isChecked) giftCountPopup?.removeCount(popupKey(model.data))
        val data: PropInfo = model.data
        giftPropViewModel.selectProp(data.propID)
        // Passes the inverse of the model's current flag to setChecked, so repeated clicks alternate.
        adapter.setChecked(holder.layoutPosition, !isChecked)
        (parentFragment as? GiftPropBottomDialog)?.onGiftItemClick(holder.itemView)
    }

    private fun onPropLongClick(
        adapter: BindingAdapter,
        holder: BindingAdapter.BindingViewHolder,
        modelPosition: Int
    ) {
        val model = holder.getModel<CheckModel<PropInfo>>()
        val data = model.data
        val propID = data.propID
        val resInfo =
            if (!propID.isNullOrEmpty()) {
                runBlocking { propID.getSyncGiftResourceByPid() }
            } else null
        // Props whose resource has subPropType 403 get no count popup on long-press.
        if (resInfo?.subPropType == 403) return
        // Passes true to setChecked only when the cell is not already checked, then opens the count popup
        // anchored to the list under this prop's key.
        if (!model.isChecked) adapter.setChecked(holder.layoutPosition, true)
        giftCountPopup?.showAtAnchor(binding.rvProps, popupKey(data))
    }

    // 获取道具数据
    private fun onRefresh(layout: RefreshLayout) {
        // Pull-to-refresh is disabled in initView, so this path runs only if refresh is enabled
        // again.
        propItemViewModel.resetPage()
    }

    private fun onLoadMore(layout: RefreshLayout) {
        propItemViewModel.loadNextPage()
    }


    private fun verticalDivider(decoration: DefaultDecoration) {
        decoration.orientation = DividerOrientation.VERTICAL
        decoration.setColor(0)
        decoration.setDivider(11, true)
    }

    private fun horizontalDivider(
        binding: VoicePropItemFragmentLayoutBinding,
        decoration: DefaultDecoration
    ) {
        decoration.orientation = DividerOrientation.HORIZONTAL
        decoration.includeVisible = true
        decoration.setColor(0)
        decoration.onEnabled {
            val layoutManager = binding.rvProps.layoutManager!!
            val edge = DefaultDecoration.Edge.computeEdge(
                layoutPosition, layoutManager, false
            )
            // Recomputed for each position: when the edge check returns true the spacing is 45,
            // otherwise 5.
            if (edge.bottom) {
                decoration.setDivider(45, true)
            } else {
                decoration.setDivider(5, true)
            }
            true
        }
    }

    private fun onCountChanged(count: Int?) {
        Log.e("PropCountdown","倒计时中："+count)
        // Only position 0 is checked, so the countdown label is live only when prop "6020001" is
        // the first item and its stock is zero or less.
        val data: CheckModel<PropInfo>? = binding?.rvProps?.models?.getOrNull(0) as? CheckModel<PropInfo>
        val propInfo = data?.data
        if (propInfo != null && propInfo.propID == "6020001" && propInfo.propNum <= 0) {
            if (count != null && count > 60) {//倒计时已结束，随机道具数量置为1
                binding?.rvProps?.mutable?.set(0, data?.copyData {
                    it.copy(propNum = 1)
                })
                binding?.rvProps?.getBindingAdapterOrNull()?.notifyItemRangeChanged(0,1)
                return
            }
            val holder = binding?.rvProps?.findViewHolderForLayoutPosition(0)
                as? BindingAdapter.BindingViewHolder
            if (holder != null) {
                val itemBinding = holder.getBindingOrNull<VoicePropItemLayoutBinding>()
                if (itemBinding!=null){
                    // Example: count 45 shows "15s" and count 60 shows "0s"; a count above 60
                    // replaces the model with a copy whose propNum is 1, and the redraw then shows
                    // the expiry and shine value.
                    if (count!! <=60){
                        itemBinding.shineValue.text = "${60 - count}s"
                    }else{//倒计时已结束，随机道具数量置为1
                        binding?.rvProps?.mutable?.set(0, data?.copyData {
                            it.copy(propNum = 1)
                        })
                        binding?.rvProps?.getBindingAdapterOrNull()?.notifyItemRangeChanged(0,1)
                    }

                }
            }

        }
    }

    /**
     * hasNext and isFirstPage together pick one of four finish calls, so each ends the matching
     * refresh or load-more and, when no more data, disables further loading.
     */
    private fun onHasNextChanged(hasNext: Boolean) {
        if (hasNext) {
            if (propItemViewModel.isFirstPage()) {
                binding.srlProps.finishRefresh()
            } else {
                binding.srlProps.finishLoadMore()
            }
        } else {
            if (propItemViewModel.isFirstPage()) {
                binding.srlProps.finishRefreshWithNoMoreData()
            } else {
                binding.srlProps.finishLoadMoreWithNoMoreData()
            }
        }
    }
    /**
     * Identifies a prop's cached count. Example: name "A", id "1" and dataKey "k" give
     * "prop_A_1_k"; two entries that match in all three fields share one cache slot.
     */
    fun popupKey(propInfo: PropInfo): String {
        return "prop_${propInfo.propName}_${propInfo.propID}_${propInfo.dataKey}"
    }
    fun resetSelection() {
        binding.rvProps.getBindingAdapterOrNull()?.checkedAll(false)
    }

    override fun initView() {
        // Started first so the frame is likely ready before the first selection.
        loadWebpDrawable()

        binding?.let {
            // Only load-more paging is active; refresh is turned off here.
            it.srlProps.setEnableRefresh(false)
            it.srlProps.setOnRefreshListener { onRefresh(it) }
            it.srlProps.setOnLoadMoreListener { onLoadMore(it) }

            it.rvProps
                .grid(4)
                .divider { verticalDivider(this) }
                .divider { horizontalDivider(it, this) }
                .setup { setupAdapter(this, it) }

        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VoicePropItemFragmentLayoutBinding {
        return VoicePropItemFragmentLayoutBinding.inflate(inflater)
    }

    fun getDefaultMessageStore() = propItemViewModel

    override fun initData() {
        // 数据流收集
        lifecycleScope.launchWhenCreated {
            // 使用 asFlow() 将 LiveData 转为 Flow 进行操作
            PropsFlowMapper(propItemViewModel.propListData.asFlow(), this@PropItemFragment)
                .map { list -> list.map { CheckModel(data = it) } }
                .onEach { models ->
                    try {
                        val list = binding.rvProps.mutable
                        // A first page replaces the list and later pages append, so the page state
                        // must be current by the time each emission arrives.
                        if (propItemViewModel.isFirstPage()) list?.clear()
                        list?.addAll(models)
                        // A full rebind follows, since items may be removed as well as added.
                        binding.rvProps.getBindingAdapterOrNull()?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        Log.e("PropItemFragment", "apply props page failed", e)
                    }
                }
                .catch { e -> Log.e("PropItemFragment", "props flow failed", e) }
                .launchIn(this)
        }
        voiceRoomViewModel.countLive.observe(viewLifecycleOwner, ::onCountChanged)
        propItemViewModel.hasNext.observe(viewLifecycleOwner, ::onHasNextChanged)
        // Called after the collector and both observers are registered.
        propItemViewModel.resetPage()
    }


    // 辅助函数：获取过期文案
    fun expireText(propInfo: PropInfo): String =
        when (propInfo.durationType) {
            1 -> "永久"
            2 -> formatExpire(propInfo.expireAt)
            3 -> formatExpire(propInfo.expireAt)
            else -> ""
        }

    // 格式化过期时间
    fun formatExpire(timestamp: Long): String {
        // The timestamp is in seconds and is scaled to milliseconds before comparing with the
        // clock.
        val expire = timestamp * 1000
        val now  = System.currentTimeMillis()
        val millis = expire - now
        // Integer division; example: 2 days 5 hours ahead gives 190800000 ms, day 2, hour 5,
        // giving "2天5时".
        val day = millis / 24 / 3600000
        val hour = millis % (24 * 3600000) / 3600000
        // Under one day only hours are shown, and under one hour gives "1时内"; a past timestamp
        // makes both quotients zero or negative, which also lands on "1时内".
        return if (day < 1) {
            if (hour < 1) "1时内" else "${hour}时"
        } else "${day}天${hour}时"
    }


}
