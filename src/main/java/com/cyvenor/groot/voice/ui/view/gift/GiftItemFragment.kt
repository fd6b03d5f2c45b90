/*
 * Shows one tab of gifts as a four-column grid, tracks which gift is checked, and sends the
 * checked gift to the users picked in the parent-scoped GiftPropBottomViewModel. initView wires
 * the refresh layout, dividers and adapter. initListeners observes the item view model's giftList
 * and hasMore, then starts the first refresh. Each list update replaces the grid models and, on a
 * refresh, checks the gift whose propID matches the parent's argument. The send button reads a
 * count from the shared GiftCountPopupWindow under the key from buildGiftTag and resets that key
 * afterwards.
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
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.CenterImageSpan
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.base.loadBlurred
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.bean.GiftInfo
import com.cyvenor.groot.base.bean.GoodsSku
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.base.BaseViewBindingFragment
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.databinding.VoiceGiftItemFragmentLayoutBinding
import com.cyvenor.groot.voice.databinding.VoiceGiftItemLayoutBinding
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.setRecyclerCheckedModels
import com.cyvenor.groot.voice.ext.startBreathingAnimation
import com.cyvenor.groot.voice.ext.stopBreathingAnimation
import com.cyvenor.groot.voice.ui.popup.GiftCountPopupWindow
import com.cyvenor.groot.voice.vm.GiftItemViewModel
import com.cyvenor.groot.voice.vm.GiftPropBottomViewModel
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 单个“礼物标签页”的列表展示 Fragment。
 *
 * - 管理该标签页内礼物项的选中状态
 * - 处理礼物点击、长按（选数量）和发送行为
 */
class GiftItemFragment : BaseViewBindingFragment<VoiceGiftItemFragmentLayoutBinding>() {

    /**
     * Activity-scoped, so the room message that getCurrentRoomMsg reads is the one shared with the
     * rest of the room screen.
     */
    private val roomViewModel: VoiceRoomLivingViewModel by activityViewModels()
    /**
     * Fragment-scoped, so each tab loads and pages its own gift list and keeps its own isRefresh
     * flag.
     */
    private val giftItemViewModel: GiftItemViewModel by viewModels()
    // 由父 Fragment 持有的 ViewModel
    private val propBottomViewModel: GiftPropBottomViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Read from the parent fragment's arguments, not this fragment's. When there is no parent or
     * no argument it is null, and onGiftListChanged then matches only a gift whose propID is also
     * null.
     */
    private val defaultGiftKey: String? by lazy { parentFragment?.arguments?.getString("DEFAUlt_gift_key") }
    /**
     * Created lazily once. If there was no context at first access it stays null, every count
     * falls back to 1, and reset and show are skipped.
     */
    private val countPopupWindow: GiftCountPopupWindow? by lazy { context?.let { GiftCountPopupWindow(it) } }

    /**
     * Null until the Glide load finishes. It is also null after Glide clears the target or when
     * the result is not an APNGDrawable. Rows bound while it is null get no selection frame.
     */
    private var frameDrawable: APNGDrawable? = null

    companion object {

        fun newInstance() = GiftItemFragment()

    }

    // 当前房间信息
    private fun getCurrentRoomMsg(): PartyRoomMsg? = roomViewModel.partyRoomMsg.value

    /**
     * These accessors exist because the helper methods below take the fragment as a parameter and
     * reach its state through it.
     */
    fun getItemViewModel(): GiftItemViewModel = giftItemViewModel

    @JvmName("propBottomViewModelOf")
    fun getPropBottomViewModel(): GiftPropBottomViewModel = propBottomViewModel

    fun getCountPopup(): GiftCountPopupWindow? = countPopupWindow

    override fun inflateBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): VoiceGiftItemFragmentLayoutBinding = VoiceGiftItemFragmentLayoutBinding.inflate(inflater)

    /**
     * 异步加载选中态 APNG 边框，存入 frameDrawable，供绑定选中项时使用
     */
    private fun loadFrameDrawable() {
        // Returns early when detached, because requireContext on the next line would throw.
        context ?: return
        // The load only starts here. Rows bound before the callback fires see a null
        // frameDrawable, and nothing rebinds them when it arrives.
        Glide.with(requireContext()).asDrawable()
            .load("file:///android_asset/voice_gift_choose_frame.png")
            .let { builder ->
                builder.into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                    ) {
                        frameDrawable = resource as? APNGDrawable
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        frameDrawable = null
                    }
                })
            }
    }

    /**
     * 开始请求资源，布局初始化
     */
    override fun initView() {
        // Runs before the binding check, so the frame starts loading even when the method returns
        // early.
        loadFrameDrawable()
        val binding = this.binding ?: return

        binding.refreshLayout.run {
            // Pull-to-refresh is off, so only load-more gestures reach the listeners; the first
            // refresh comes from initListeners instead.
            setEnableRefresh(false)
            setOnRefreshListener { onRefresh(this@GiftItemFragment, it) }
            setOnLoadMoreListener { onLoadMore(this@GiftItemFragment, it) }
        }

        // 配置网格与分割线
        binding.rvGifts.grid(4).divider {
            configureVerticalDivider(this)
        }.divider {
            configureHorizontalDivider(binding, this)
        }.setup {
            // The adapter is configured after both dividers are attached; see setupGiftAdapter.
            setupGiftAdapter(this@GiftItemFragment, this, it)
        }

    }

    /**
     * 初始化监听器和 ViewModel 观察者
     */
    override fun initListeners() {
        // Both observers are tied to viewLifecycleOwner, so they deliver only while the view
        // exists, and the handlers dereference binding with !!.
        getItemViewModel().giftList.observe(viewLifecycleOwner) {
            onGiftListChanged(this, it)
        }
        getItemViewModel().hasMore.observe(viewLifecycleOwner) {
            onRefreshStateChanged(this, it)
        }

        // 初次加载数据
        getItemViewModel().refresh()
    }

    /**
     * Unchecks every item of the grid. Nothing happens when no adapter is set yet.
     */
    fun resetSelection() {
        binding.rvGifts.getBindingAdapterOrNull()?.run { checkedAll(false) }
    }

    // 礼物数量弹窗使用的 key
    fun buildGiftTag(giftInfo: GiftInfo): String = "gift_${giftInfo.prop?.propName}_${giftInfo.prop?.propID}"

    /**
     * 注册礼物项类型，以及选中、点击、长按的处理。
     */
    private fun setupGiftAdapter(
        fragment: GiftItemFragment, adapter: BindingAdapter, it: RecyclerView
    ) {
        // Each row is a CheckModel wrapping a GiftInfo, which bindGiftItem, onGiftChecked and both
        // click handlers cast back from.
        adapter.addType<CheckModel<GiftInfo>>(R.layout.voice_gift_item_layout)
        adapter.onBind {
            bindGiftItem(fragment, adapter, this)
        }
        // Every check change is routed to onGiftChecked, which stores the flag, reports the prop
        // and redraws the row.
        adapter.onChecked { position, checked, allChecked ->
            onGiftChecked(adapter, fragment, position, checked, allChecked)
        }
        if (!adapter.toggleMode) adapter.toggle()
        adapter.singleMode = true
        // A short click toggles the row's check state, while a long click checks the row and opens
        // the count popup.
        adapter.onClick(R.id.giftItem) { viewId ->
            onGiftClick(fragment, adapter, this, viewId)
        }
        adapter.onLongClick(R.id.giftItem) { viewId ->
            onGiftLongClick(adapter, fragment, this, viewId)
        }

    }

    /**
     * 负责单个礼物项的绑定逻辑。
     * - 通过 [LifecycleConstraintLayout] 的监听器停止图标动画。
     */
    private fun bindGiftItem(fragment: GiftItemFragment, adapter: BindingAdapter, holder: BindingAdapter.BindingViewHolder) {

        // The cast on the next line assumes the single row type registered in setupGiftAdapter.
        val model = holder.getModel<CheckModel<GiftInfo>>()
        val data = model.data
        val goods = data.goods
        val sku = goods?.sku

        // 复用 ViewHolder 时 binding 只创建一次
        val binding = holder.getBindingOrNull<VoiceGiftItemLayoutBinding>()

        binding?.run {

            // A listener is set on every bind, so a detached row stops its icon's breathing
            // animation even when it was checked.
            root.setMLifecycleListener(object : LifecycleConstraintLayout.LifecycleListener() {
                override fun onDetached() {
                    giftIcon.stopBreathingAnimation()
                }
            })

            // 当前物品标题，锁定的礼物带锁图标并半透明
            giftName.text = (if (data.prop?.isLocked == true) {
                // Alpha is set in both branches because rows are recycled; otherwise a locked
                // gift's 0.4 would carry over to an unlocked one.
                giftIcon.alpha = 0.4f
                "lock".setSpan(
                    CenterImageSpan(BaseApp.getApp(), R.drawable.voice_gift_lock_icon)
                )
            } else {
                giftIcon.alpha = 1f
                ""
            }).addSpan(sku?.skuName ?: "")

            // 发送按钮
            giftSend.text = (data.prop?.let { prop ->
                if (prop.isLocked == true) {
                    "lock".setSpan(
                        CenterImageSpan(BaseApp.getApp(), R.drawable.voice_gift_lock_black_icon)
                    )
                } else {
                    ""
                }
            } ?: "").addSpan("赠送")

            // 配置价格等文本信息
            val discountPrice = sku?.discountPrice ?: 0
            val salePrice = sku?.salePrice ?: 0

            // Example: discountPrice 80 with salePrice 100 gives 80, and discountPrice 0 falls
            // back to 100. With no sku both are 0 and currencyType is null, so the text is a dash.
            val price = if (discountPrice > 0) discountPrice else salePrice

            // 根据货币类型标记单位（1=金币, 2=钻石）
            giftPrice.text = when (sku?.currencyType) {
                1 -> "$price${"金币"}"
                2 -> "$price${"钻石"}"
                else -> "-"
            }

            // 处理选中态动画
            if (model.isChecked) {

                // A checked row loads the blurred variant from resourceUrl with icon as the extra
                // argument, while an unchecked row loads only icon.
                giftIcon.loadBlurred(data.prop?.resourceUrl, data.prop?.icon)

                giftIcon.startBreathingAnimation()

                // 选中边框
                fragment.frameDrawable?.let {
                    // One APNGDrawable instance is shared by every checked row and restarted on
                    // each bind.
                    it.start()
                    giftItemBg.setImageDrawable(it)
                }

                // The send button shows only on the checked row, so a gift can be sent only after
                // it is checked.
                giftSend.visibility = View.VISIBLE

            } else {
                giftIcon.loadUrl(data.prop?.icon)
                // 非选中态停止动画
                giftIcon.stopBreathingAnimation()
                // 清除选中边框
                giftItemBg.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
                // GONE rather than INVISIBLE, so unchecked rows give up the button's space.
                giftSend.visibility = View.GONE
            }

            // The listener captures this row's data, sku and holder, so it is set again on every
            // bind to follow recycled rows.
            giftSend.setThrottledClickListener {
                sendGift(fragment, data, sku, adapter, holder, it)
            }

        }
    }

    /**
     * Sends only when at least one selected user has a userId and the prop is not locked. The
     * count comes from the popup under this gift's tag and falls back to 1. The tag is reset on
     * every path, including the refusals, so the next attempt starts from the popup's default.
     */
    private fun sendGift(
        fragment: GiftItemFragment, data: GiftInfo, sku: GoodsSku?, adapter: BindingAdapter, holder: BindingAdapter.BindingViewHolder, it: View
    ) {
        // 从已选的用户中提取接收者 ID
        val receivers = fragment.getPropBottomViewModel().userList
            ?.mapNotNull { it.playerId } ?: emptyList<String>()

        // Users without a userId are dropped first, so a selection made only of such users counts
        // as empty.
        if (receivers.isNotEmpty()) {
            // 锁定礼物检查
            if (data.prop?.isLocked == true) {
                showToast("该礼物未觉醒")
            } else {
                // The fallback of 1 applies when the popup was never created.
                val count = fragment.getCountPopup()?.getCount(
                    fragment.buildGiftTag(data)
                ) ?: 1

                // 收集房间相关信息并发送礼物
                val roomMsg = fragment.getCurrentRoomMsg()
                // The room ids come from the activity-scoped room message and are passed as null
                // when it has not arrived.
                fragment.getPropBottomViewModel().sendGift(
                    SendGiftReq(
                        1,
                        roomMsg?.roomId,
                        fragment.getCurrentRoomMsg()?.rtcRoomId,
                        data.goods?.id,
                        sku?.id,
                        data.prop?.propID,
                        count,
                        receivers,
                        null,
                        fragment.getPropBottomViewModel().mode,
                    )
                )

                // 发送后取消当前项的选中
                adapter.setChecked(holder.layoutPosition, false)
            }
        } else {
            showToast("请选择赠送对象")
        }
        // Runs after both branches, so a refused send also clears the count chosen for this gift.
        fragment.getCountPopup()?.removeCount(fragment.buildGiftTag(data))
    }

    /**
     * Copies the new state into the model so bindGiftItem draws it. The prop is reported to the
     * parent view model on uncheck as well as check, so unchecking still passes this row's propID.
     */
    private fun onGiftChecked(
        adapter: BindingAdapter, fragment: GiftItemFragment, position: Int, checked: Boolean, allChecked: Boolean
    ) {

        adapter.getModel<CheckModel<GiftInfo>>(position).run {
            isChecked = checked
            data.also { data ->
                fragment.getPropBottomViewModel().selectProp(data.prop?.propID)
            }
        }

        // 刷新该项以更新选中态
        adapter.notifyItemChanged(position)
    }


    /**
     * 礼物项点击：切换选中状态并通知父 Dialog
     */
    private fun onGiftClick(
        fragment: GiftItemFragment, adapter: BindingAdapter, holder: BindingAdapter.BindingViewHolder, viewId: Int
    ) {

        val bindingModel = holder.getModel<CheckModel<GiftInfo>>()
        // Read before setChecked runs so the call below can pass the inverse.
        val prevChecked = bindingModel.isChecked

        // A gift that is becoming checked starts from a fresh count, while unchecking leaves its
        // stored count in place.
        if (!prevChecked) {
            fragment.getCountPopup()?.removeCount(fragment.buildGiftTag(bindingModel.data))
        }

        adapter.setChecked(holder.layoutPosition, !prevChecked)

        (fragment.parentFragment as? GiftPropBottomDialog)?.onGiftItemClick(holder.itemView)

    }

    private fun onGiftLongClick(adapter: BindingAdapter, fragment: GiftItemFragment, holder: BindingAdapter.BindingViewHolder, viewId: Int) {

        val bindingModel = holder.getModel<CheckModel<GiftInfo>>()
        val prop = bindingModel.data.prop
        val propId = prop?.propID

        // The prop's resource JSON is read from the local database on the IO dispatcher, and
        // runBlocking makes the long-click handler wait for the result.
        val resInfo: ResInfo? = if (!propId.isNullOrEmpty()) {
            runBlocking {
                withContext(Dispatchers.IO) {
                    try {
                        Gson().fromJson<ResInfo>(
                            AppDatabase.getInstance(BaseApp.getApp()).resourceInfoDao().getResourceByPid(propId), object : TypeToken<ResInfo>() {}.type
                        )
                    } catch (e: Exception) {
                        // Any exception here, such as a missing row or unparsable JSON, is logged
                        // and yields null. A null resInfo passes the subPropType check below, so
                        // the popup still opens.
                        Log.e("jdoe", Log.getStackTraceString(e))
                        null
                    }
                }
            }
        } else null

        // subPropType 为 403 的礼物不弹出数量选择
        if (resInfo?.subPropType != 403) {

            // 长按等效于选中 + 弹窗显示
            if (!bindingModel.isChecked) adapter.setChecked(holder.layoutPosition, true)

            // The popup is anchored to the grid and keyed by the same tag that sendGift reads and
            // resets.
            fragment.getCountPopup()?.showAtAnchor(fragment.binding!!.rvGifts, fragment.buildGiftTag(bindingModel.data))
        }

    }

    /**
     * 刷新列表
     */
    private fun onRefresh(fragment: GiftItemFragment, it: RefreshLayout) = fragment.getItemViewModel().refresh()

    /**
     * 加载更多
     */
    private fun onLoadMore(fragment: GiftItemFragment, it: RefreshLayout) = fragment.getItemViewModel().loadMore()

    /**
     * 竖直方向分割线配置
     */
    private fun configureVerticalDivider(divider: DefaultDecoration) {
        divider.apply {
            orientation = DividerOrientation.VERTICAL
            setColor(0)
            // Sets an 11-unit gap between columns.
            setDivider(11, true)
        }
    }

    /**
     * 水平方向分割线配置，按项所在边缘决定间距。
     */
    private fun configureHorizontalDivider(binding: VoiceGiftItemFragmentLayoutBinding, divider: DefaultDecoration) {
        divider.apply {
            orientation = DividerOrientation.HORIZONTAL
            includeVisible = true
            setColor(0)
            // Evaluated per item: an item on the bottom edge of the grid gets 45, and
            // every other item gets 5.
            onEnabled {
                if (DefaultDecoration.Edge.computeEdge(
                        layoutPosition, binding.rvGifts.layoutManager!!, false
                    ).bottom
                ) {
                    setDivider(45, true)
                } else {
                    setDivider(5, true)
                }
                // Returning true keeps the divider on for every item; only its size changes.
                true
            }
        }
    }


    /**
     * 监听礼物列表，更新列表数据
     */
    private fun onGiftListChanged(fragment: GiftItemFragment, gifts: List<GiftInfo>) {

        // The whole list is handed over on every emission, for refresh and load-more alike.
        fragment.binding!!.rvGifts.setRecyclerCheckedModels(gifts)

        // 刷新时默认选中传入的礼物
        if (fragment.getItemViewModel().isRefresh) {
            // Example: if defaultGiftKey equals the third gift's propID, checkIndex is 2 and that
            // row is checked; with no match it is -1 and nothing is checked. Load-more pages skip
            // this step, so the default is not applied again.
            val checkIndex = gifts.indexOfFirst {
                it.prop?.propID == fragment.defaultGiftKey
            }
            if (checkIndex >= 0) {
                fragment.binding?.rvGifts?.getBindingAdapterOrNull()?.setChecked(checkIndex, true)
            }
        }

    }


    /**
     * 结束刷新逻辑
     */
    private fun onRefreshStateChanged(fragment: GiftItemFragment, hasMore: Boolean) {
        // hasMore chooses the no-more-data variant and isRefresh chooses refresh or load-more
        // finishing, so isRefresh must already be set when hasMore is posted.
        val binding = fragment.binding!!
        if (hasMore == true) {
            if (fragment.getItemViewModel().isRefresh) {
                binding.refreshLayout.finishRefresh()
            } else {
                binding.refreshLayout.finishLoadMore()
            }
        } else {
            if (fragment.getItemViewModel().isRefresh) {
                binding.refreshLayout.finishRefreshWithNoMoreData()
            } else {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }
}
