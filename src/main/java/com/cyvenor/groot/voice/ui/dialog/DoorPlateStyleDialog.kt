/*
 * Shows a bottom-sheet grid of room door-plate styles in four columns. A built-in default plate
 * always comes first, followed by gift items that DoorPlateStyleViewModel pages in. Each gift cell
 * is drawn as locked, buyable or owned, according to isLocked and isBuyable, and the checked cell
 * gets a highlighted border. Tapping a locked or buyable item opens a URL through the mediator
 * service. Tapping an owned item or the default checks it and sends the change through the
 * activity-shared VoiceRoomLivingViewModel, and after every list update the cell matching the
 * room's cover id is checked.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.loadDrawableRes
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.appendDrawable
import com.cyvenor.groot.arch.appendDrawableRes
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.base.BACK
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.bean.GiftInfo
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.databinding.VoiceDoorplateStyleDialogLayoutBinding
import com.cyvenor.groot.voice.databinding.VoiceDoorplateStyleItemLayoutBinding
import com.cyvenor.groot.voice.ext.DeviceTools
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.getCheckedModelData
import com.cyvenor.groot.voice.ext.screenBottomCenterPoint
import com.cyvenor.groot.voice.ext.setRecyclerCheckedModels
import com.cyvenor.groot.voice.ui.popup.QPopuWindow
import com.cyvenor.groot.voice.vm.DoorPlateStyleViewModel
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel

/** 房间门牌样式 **/
class DoorPlateStyleDialog: ViewBindingBaseSheetDialog<VoiceDoorplateStyleDialogLayoutBinding>()  {

    /**
     * Scoped to this dialog, so its paging state lives only as long as the dialog. Its list
     * LiveData feeds the grid in observeViewModel.
     */
    val doorPlateViewModel: DoorPlateStyleViewModel by viewModels()
    /**
     * Shared with the hosting activity. It supplies the room's current cover id and receives the
     * door-plate change command.
     */
    private val livingViewModel: VoiceRoomLivingViewModel by activityViewModels()
    /**
     * Resolved in onStart from the sheet container. It stays null if the view's parent is not a
     * View, and then the hideable toggles do nothing.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * The scroll listener last added in onStart, kept so the next start can remove it first.
     */
    private var doorPlateScrollListener: RecyclerView.OnScrollListener? = null


    companion object {
        /**
         * Also serves as the fragment-manager tag, which is how getOrCreate finds an existing
         * instance.
         */
        val TAG = DoorPlateStyleDialog::class.java.simpleName

        private const val ITEM_SPACING = 8

        /**
         * Reuses a dialog already registered under TAG, or creates one. It shows the dialog only
         * if it is not yet added, so repeated calls never stack two sheets, and returns the
         * instance either way.
         */
        fun show(activity: FragmentActivity): DoorPlateStyleDialog {
            val dialog =
                activity.supportFragmentManager.findFragmentByTag(TAG) as? DoorPlateStyleDialog
                    ?: DoorPlateStyleDialog()

            if (!dialog.isAdded) {
                dialog.showDialogSafely(activity.supportFragmentManager, TAG)
            }

            return dialog
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VoiceDoorplateStyleDialogLayoutBinding {
        return VoiceDoorplateStyleDialogLayoutBinding.inflate(inflater, container, false)
    }

    /**
     * Returns early when there is no binding. Otherwise it wires the header actions and builds the
     * grid adapter, whose bind and click rules decide how each cell looks and what a tap does.
     */
    private fun initView() {
        val binding = binding ?: return

        binding.refreshLayout.setEnableRefresh(false) // 禁用刷新
        // With refresh disabled just above, this listener only fires if refresh is enabled again,
        // so in practice page reloads come from onResume.
        binding.refreshLayout.setOnRefreshListener { doorPlateViewModel.resetPage() }
        // Asks the view model for the next page; the hasNextData observer then closes the footer.
        binding.refreshLayout.setOnLoadMoreListener { doorPlateViewModel.loadNextPage() }

        binding.ivBack.setThrottledClickListener {
            // 响应退出按钮点击事件
            dismissWith(BACK)
        }

        binding.mtTitleQuestion.setThrottledClickListener {
            val activity = activity ?: return@setThrottledClickListener
            // The popup is anchored at the help icon's bottom-centre point in screen coordinates.
            val location = binding.mtTitleQuestion.screenBottomCenterPoint()

            QPopuWindow.newBuilder(activity)
                .bindView(binding.mtTitleQuestion, -1)
                .setItems("解锁更亮眼的房间背景色，用于广场展示")
                .setPosition(location.x, location.y)
                .show()
        }

        // Sets the grid's height before the adapter is attached, so exactly two rows show.
        adjustGridHeight()
        binding.doorPlateStyle.grid(4).apply {
            itemAnimator = null
        }.divider {
            orientation = DividerOrientation.GRID // 分割线
            setColor(0) // 颜色
            setDivider(ITEM_SPACING, true) // 大小
        }.setup {
            // Both registered types share one item layout, so onBind switches on the wrapped data
            // to fill it.
            addType<CheckModel<GiftInfo>>(R.layout.voice_doorplate_style_item_layout)
            addType<CheckModel<Pair<Int, String>>>(R.layout.voice_doorplate_style_item_layout)
            onBind {
                val binding = getBindingOrNull<VoiceDoorplateStyleItemLayoutBinding>()
                binding ?: return@onBind

                val itemData = getModel<CheckModel<*>>()
                // Every item is a CheckModel wrapper whose data is either a GiftInfo or the
                // DefaultDoorPlate inserted at index 0.
                when (val data = itemData.data) {
                    is GiftInfo -> {
                        val sku = data.goods?.sku
                        binding.doorPlateIv.loadUrl(data.prop?.resourceUrl)
                        val discountPrice: Int = sku?.discountPrice ?: 0
                        val salePrice: Int = sku?.salePrice ?: 0
                        // A positive discount wins over the sale price. For example, discount 0
                        // with sale 100 shows 100, while discount 80 shows 80; a missing sku
                        // counts as 0 for both.
                        val displayPrice = if (discountPrice > 0) discountPrice else salePrice

                        binding.doorPlatePrice.visibility = View.VISIBLE
                        binding.doorPlateName.text = data.prop?.propName ?: ""

                        // Locked items never reach the buyable branch, and isBuyable already
                        // returns false for the goods tag that isLocked handles.
                        if (isLocked(data)) {
                            binding.doorPlatePrice.visibility = View.VISIBLE
                            // 商品道具被锁定时展示锁定图标
                            ContextCompat.getDrawable(BaseApp.app, R.drawable.voice_lock_icon)?.let {
                                it.colorFilter = PorterDuffColorFilter(Color.parseColor("#979797"), PorterDuff.Mode.SRC_IN)
                                // The lock icon is attached to an otherwise empty label, so the
                                // price slot shows just the grey-tinted lock.
                                binding.doorPlatePrice.text = "".appendDrawable(Gravity.START, it)
                            }
                        } else if (isBuyable(data)) {
                            binding.doorPlatePrice.visibility = View.VISIBLE
                            binding.doorPlatePrice.setTextColor(Color.WHITE)
                            // 商品价格展示逻辑
                            binding.doorPlatePrice.text = when (sku?.currencyType) {
                                1 -> displayPrice.toString().appendDrawableRes(Gravity.START, R.drawable.voice_gold_icon)
                                2 -> displayPrice.toString().appendDrawableRes(Gravity.START, R.drawable.voice_gift_coin)
                                else -> "-"
                            }
                        } else {
                            // Items that are owned and not expired hide the price row.
                            binding.doorPlatePrice.visibility = View.GONE
                            binding.doorPlatePrice.setTextColor(Color.WHITE)
                            binding.doorPlatePrice.text = "已解锁"
                        }
                    }
                    is DefaultDoorPlate -> {
                        // The default plate uses a local drawable and its own name and price, with
                        // the price kept hidden.
                        binding.doorPlateIv.loadDrawableRes(R.drawable.voice_black_bg_icon)
                        binding.doorPlateName.text = data.name
                        binding.doorPlatePrice.text = data.price
                        binding.doorPlatePrice.setTextColor(Color.WHITE)
                        binding.doorPlatePrice.visibility = View.GONE
                    }
                }

                // Runs after the type branch, so for the checked cell it overrides the name just
                // set with a fixed label and recolours it.
                if (itemData.isChecked) {
                    // Checked cells get a 2dp border in the main colour; unchecked cells switch
                    // the stroke colour to transparent.
                    binding.doorPlateIv.strokeWidth = DeviceTools.dpToPx(2).toFloat()
                    binding.doorPlateIv.setStrokeColorResource(com.cyvenor.groot.base.R.color.main_color)
                    binding.doorPlateName.text = "已选"
                    binding.doorPlateName.setTextColor(ContextCompat.getColor(BaseApp.app, com.cyvenor.groot.base.R.color.main_color))
                } else {
                    binding.doorPlateIv.setStrokeColorResource(R.color.voice_transparent)
                    binding.doorPlateName.setTextColor(Color.parseColor("#E6FFFFFF"))
                }
            }
            // 选中状态变化时同步数据并刷新条目
            onChecked { position: Int, checked: Boolean, _: Boolean ->
                getModel<CheckModel<*>>(position).isChecked = checked
                // Rebinding only this cell redraws its border and label; the item animator was set
                // to null above, so the change is not animated.
                notifyItemChanged(position)
            }
            if (!toggleMode) {
                toggle()
            }
            singleMode = true
            onClick(R.id.doorPlateItem) {
                val itemInfo = getModel<CheckModel<*>>()
                // Taps on the already checked item are ignored, so re-selecting the current plate
                // sends no command.
                if(itemInfo.isChecked) return@onClick
                when(val data = itemInfo.data) {
                    is GiftInfo -> {
                        if (isLocked(data)) {
                            // One specific prop id shows a confirmation dialog before the jump,
                            // while every other locked item opens its jumpUrl at once; a missing
                            // jumpUrl is passed as an empty string.
                            if (data.prop?.propID == "3030101") {
                                this@DoorPlateStyleDialog.activity?.let {
                                    CommonAlertDialog.show(activity = it) {
                                        setTitleText("会员特权")
                                        setContentText("此为π会员专属权益哦，现在就去开通吧")
                                        setLeftText("取消")
                                        setRightText("去看看")
                                        setClickListener(object : OnCommonAlertDialogClickListener {
                                            override fun onConfirmClick() {
                                                val mediatorService = Mediator.getService(IGrootBaseMediatorService::class.java)
                                                // Confirming opens the goods jumpUrl through the
                                                // mediator service; if no service is registered,
                                                // nothing happens.
                                                mediatorService?.openH5OrScheme(it, data.goods?.jumpUrl ?: "")
                                            }

                                            override fun onCancelClick() {
                                                super.onCancelClick()
                                            }

                                            override fun onCloseClick() {
                                                super.onCloseClick()
                                            }
                                        })
                                    }
                                }
                            } else {
                                this@DoorPlateStyleDialog.activity?.let {
                                    val mediatorService = Mediator.getService(IGrootBaseMediatorService::class.java)
                                    mediatorService?.openH5OrScheme(it, data.goods?.jumpUrl ?: "")
                                }
                            }
                        } else if (isBuyable((data))) {
                            this@DoorPlateStyleDialog.activity?.let {
                                val mediatorService = Mediator.getService(IGrootBaseMediatorService::class.java)
                                // The purchase URL is the shared buy-goods prefix followed
                                // directly by the goods id.
                                mediatorService?.openH5OrScheme(it, "${WebViewHandlerHelper.buyGoodsUrl}${data.goods?.id}", true)
                            }
                        } else {
                            // An owned item is checked locally first, and then the room is told to
                            // switch its cover to this prop id.
                            setChecked(layoutPosition, true)
                            // 已解锁装扮的更换
                            val propId = data.prop?.propID
                            livingViewModel.sendCommand(2, cover = propId, giftProp = data)
                        }
                    }

                    is DefaultDoorPlate -> {
                        // The default plate follows the same path, using its own id as the cover.
                        setChecked(layoutPosition, true)
                        // 默认门牌的更换
                        livingViewModel.sendCommand(2, cover = data.id, giftProp = data)
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // even if the fragment lives on.
        doorPlateViewModel.giftListLiveData.observe(viewLifecycleOwner) {
            // Every emission rebuilds the whole list with the default plate prepended, so grid
            // index i holds view-model item i-1.
            val newData = ArrayList<Any>().apply {
                addAll(it)
                // 默认加第一个作为默认门牌去使用
                add(0, DefaultDoorPlate())
            }
            binding?.doorPlateStyle?.setRecyclerCheckedModels(newData)
            // Runs after the models are set, so the id search sees the fresh list.
            scrollToCoverDoorPlate()
        }
        doorPlateViewModel.hasNextData.observe(viewLifecycleOwner) {
            // true means more pages remain. The first page closes the refresh header and later
            // pages close the load-more footer, while false uses the no-more-data variants, which
            // end further load-more.
            if (it) {
                if (doorPlateViewModel.isFirstPage()) {
                    binding?.refreshLayout?.finishRefresh()
                } else {
                    binding?.refreshLayout?.finishLoadMore()
                }
            } else {
                if (doorPlateViewModel.isFirstPage()) {
                    binding?.refreshLayout?.finishRefreshWithNoMoreData()
                } else {
                    binding?.refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }
        }
    }

    // 是否被锁定
    fun isLocked(giftInfo: GiftInfo): Boolean {
        // Only goodsTag 5 goods can be locked. A null playerProp gives expireTime 0, which is
        // always in the past, so an unowned item is locked. For an owned item, expireTime 100
        // becomes 100000 ms, long before now, so it is locked too.
        if (giftInfo.goods?.goodsTag == 5) {
            // 已过期
            val isExpired = (giftInfo.playerProp?.expireTime ?: 0) * 1000 < System.currentTimeMillis() // 从秒转成毫秒
            // 已拥有
            val isPurchased = giftInfo.playerProp != null
            return !isPurchased || isExpired
        }
        return false
    }

    // 是否可购买
    fun isBuyable(giftInfo: GiftInfo): Boolean {
        // For all other goods, an item is buyable when it is not owned or is expired. It counts as
        // owned only with a playerProp whose expiry, in milliseconds, is still ahead of the
        // current time.
        if (giftInfo.goods?.goodsTag == 5) {
            // 锁定类商品不可直接购买
            return false
        }
        // 已过期
        val isExpired = (giftInfo.playerProp?.expireTime ?: 0) * 1000 < System.currentTimeMillis() // 从秒转成毫秒
        // 已拥有
        val isPurchased = giftInfo.playerProp != null
        return !isPurchased || isExpired
    }

    // 选中已装扮的门牌
    fun scrollToCoverDoorPlate() {
        val binding = binding ?: return
        val recycler = binding.doorPlateStyle ?: return
        val doorPlateId = livingViewModel.roomSettingLive.value?.data?.coverId
        var coverIndex = -1
        recycler.getCheckedModelData()?.let { models ->
            for ((index, obj) in models.withIndex()) {
                // Items of any other type yield an empty id.
                val id = when (obj) {
                    is GiftInfo -> obj.prop?.propID
                    is DefaultDoorPlate -> obj.id
                    else -> ""
                }

                if (id == doorPlateId) {
                    coverIndex = index
                    break
                }
            }
        }
        // When no id matches, every cell keeps its current checked state.
        if (coverIndex >= 0) {
            recycler.getBindingAdapterOrNull()?.setChecked(coverIndex, true)
        }
    }

    // 根据屏幕宽度计算两行列表的高度
    fun adjustGridHeight() {
        val binding = binding ?: return
        val gridBinding = binding.doorPlateStyle ?: return
        // Takes the screen width minus three 8dp gaps, then subtracts two 16dp paddings and splits
        // the rest over four columns. With a 1080px screen and dpToPx(8) = 24, rv = 1008 and w =
        // (1008 - 96) / 4 = 228.
        val rv = DeviceTools.screenSize.width.toFloat() - DeviceTools.dpToPx(8) * 3
        val w = ((rv - DeviceTools.dpToPx(16) * 2) / 4.0).toInt()
        val h = DeviceTools.dpToPx(8).toFloat()
        val t = Paint().apply {
            textSize = DeviceTools.spToPx(12).toFloat()
        }.fontMetricsInt.run {
            // t is the line height of 12sp text, taken as font-metrics bottom minus top.
            this.bottom - this.top
        }
        val p = DeviceTools.dpToPx(8).toFloat()
        gridBinding.layoutParams = gridBinding.layoutParams.apply {
            // Each row counts w for the image plus a gap, a name line and padding. With w 228, h
            // 24, t 48 and p 24, the height is 456 + 48 + 96 + 48 = 648px.
            height = (w * 2 + h * 2 + t * 2 + p * 2).toInt()
        }
    }

    override fun onResume() {
        super.onResume()
        // 每次进入的时候，都重新拉取列表
        doorPlateViewModel.resetPage()
    }

    override fun onStart() {
        super.onStart()

        // 设置禁用滑动隐藏
        bottomSheetBehavior = (view?.parent as? View)?.let { BottomSheetBehavior.from(it) }
        bottomSheetBehavior?.isHideable = false
        doorPlateScrollListener?.let { binding?.doorPlateStyle?.removeOnScrollListener(it) }
        binding?.doorPlateStyle?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return

                // 获取第一个完全显示的item的位置
                val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()

                // The sheet becomes hideable only while the first cell is fully visible, so a drag
                // cannot hide it unless the grid is scrolled to its top.
                if (firstVisibleItem == 0) {
                    bottomSheetBehavior?.isHideable = true
                } else {
                    bottomSheetBehavior?.isHideable = false
                }
            }
        }.also { doorPlateScrollListener = it })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first so the adapter exists before observeViewModel starts pushing models
        // into the grid.
        initView()
        observeViewModel()
    }
}
