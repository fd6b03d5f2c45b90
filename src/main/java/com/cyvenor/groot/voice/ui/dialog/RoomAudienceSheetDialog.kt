/*
 * Shows a bottom sheet that lists a room's audience in one or two swipeable tabs, with a row of
 * text titles above them. The static show() creates or reuses the dialog and stores the tab
 * options as arguments, which the lazy fields read only once the view is built. onViewCreated sets
 * up the title row, then the pager and its starting page, and then observes the shared activity
 * view model. Each room message from the view model rewrites the first tab's title with a
 * formatted count and redraws the titles.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.bean.pai.formatWanCount
import com.cyvenor.groot.voice.databinding.VoiceRoomAudienceDialogLayoutBinding
import com.cyvenor.groot.voice.ext.bindToViewPager
import com.cyvenor.groot.voice.ext.setBottomDrawable
import com.cyvenor.groot.voice.ui.dialog.RoomOnlineAudienceFragment
import com.cyvenor.groot.voice.ui.dialog.RoomWeeklyRankingAudienceFragment
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class RoomAudienceSheetDialog : ViewBindingBaseSheetDialog<VoiceRoomAudienceDialogLayoutBinding>() {

    /**
     * Scoped to the host activity, so the sheet reads the same room state as the screen behind it.
     */
    private val viewModel by activityViewModels<VoiceRoomLivingViewModel>()
    /**
     * Read lazily, so the arguments set in show() are already in place; any value other than 0
     * removes the weekly-ranking tab.
     */
    private val viewTypeLazy = lazy {
        arguments?.getInt("viewType", 0) ?: 0
    }

    companion object {
        private val TAG = RoomAudienceSheetDialog::class.java.simpleName

        fun getTag() = TAG

        fun findDialog(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentByTag(getTag()) as? RoomAudienceSheetDialog

        /**
         * indexType picks the starting tab (2 or 3), and onlineViewType becomes viewType.
         */
        fun show(activity: FragmentActivity, indexType:Int = 2, onlineViewType: Int = 0, inviteMic: RoomMic? = null) {
            // Reuses an instance already registered under the tag, so repeated calls never stack
            // two sheets.
            val dialog = (activity.supportFragmentManager.findFragmentByTag(getTag()) as? RoomAudienceSheetDialog) ?: RoomAudienceSheetDialog()
            if (!dialog.isAdded) {
                // Arguments are written only while the dialog is not added; a call on a showing
                // sheet changes nothing.
                dialog.arguments = bundleOf("viewType" to onlineViewType,"inviteMic" to inviteMic,"init_index_type" to indexType)
                dialog.showDialogSafely(activity.supportFragmentManager, getTag())
            }
        }

    }

    /**
     * mutableMapOf keeps insertion order, so the online tab is always page 0 and the ranking tab,
     * when present, is page 1; titles and pages both depend on this order.
     */
    private val fragmentsLazy = lazy {
        val map = mutableMapOf<String, Fragment>("在线观众" to RoomOnlineAudienceFragment())
        if(viewType == 0)
            map["房间周榜"] = RoomWeeklyRankingAudienceFragment()
        map
    }

    // 初始页类型：2 在线观众，3 房间周榜
    private val initIndexTypeLazy = lazy {
        arguments?.getInt("init_index_type", 2) ?: 2
    }

    /**
     * Copied into a mutable list so onRoomMsg can rename a tab without changing the map keys.
     */
    private val titlesLazy = lazy {
        fragments.keys.toMutableList()
    }

    val fragments: Map<String, Fragment> by fragmentsLazy
    val titles by titlesLazy

    val initIndexType by initIndexTypeLazy

    val viewType by viewTypeLazy

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        VoiceRoomAudienceDialogLayoutBinding.inflate(inflater, container, false)

    /**
     * Type 2 keeps the pager's default page 0, and any other value also stays on page 0.
     */
    private fun setInitialPage() {
        when {
            initIndexType == 2 -> { //在线观众
            }
            initIndexType == 3 -> { //房间周榜
                // With viewType not 0 there is one tab, so a request for type 3 falls back to the
                // online tab.
                if (fragments.size >= 2) {
                    binding?.audienceContent?.setCurrentItem(1, false) // 第二个页面，索引为1
                }
            }
        }
    }

    /// 初始化 ViewPager2
    private fun setupViewPager() {
        binding?.apply {
            // Pages are child fragments of this dialog, and createFragment hands back the
            // instances held in the map rather than new ones.
            audienceContent.adapter = object : FragmentStateAdapter(this@RoomAudienceSheetDialog) {
                private val fragments = this@RoomAudienceSheetDialog.fragments.values
                // An index past the map's size yields an empty Fragment instead of throwing.
                override fun createFragment(position: Int): Fragment = fragments.elementAtOrElse(position) { Fragment() }
                override fun getItemCount() = fragments.size
            }
        }
    }

    /// 配置 MagicIndicator 样式和行为
    private fun setupIndicator() {
        binding?.apply {
            val magicIndicator = pagerIndicator
            // Built before the pager adapter is set, so setupViews must keep this order and call
            // setInitialPage last, once the pager has pages to move to.
            magicIndicator.navigator = CommonNavigator(context).apply {
                isAdjustMode = false // 禁用自动调整模式
                adapter = object : CommonNavigatorAdapter() {
                    override fun getCount() = titles.size
                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        return object : ColorTransitionPagerTitleView(context) {
                            /**
                             * The transparent drawable takes the indicator's intrinsic size, so
                             * selected and unselected titles keep the same space below the text
                             * and only the size and colour change.
                             */
                            override fun onDeselected(index: Int, totalCount: Int) {
                                textSize = 16f
                                val indicatorDrawable = ContextCompat.getDrawable(BaseApp.app, R.drawable.voice_audience_indicator)
                                setBottomDrawable(
                                    this,
                                    ColorDrawable(Color.TRANSPARENT),
                                    indicatorDrawable?.intrinsicWidth,
                                    indicatorDrawable?.intrinsicHeight
                                )
                            }

                            override fun onSelected(index: Int, totalCount: Int) {
                                textSize = 17f
                                val indicatorDrawable = ContextCompat.getDrawable(BaseApp.app, R.drawable.voice_audience_indicator)
                                setBottomDrawable(
                                    this,
                                    indicatorDrawable,
                                    indicatorDrawable?.intrinsicWidth,
                                    indicatorDrawable?.intrinsicHeight
                                )
                            }
                        }.apply {
                            gravity = Gravity.BOTTOM
                            typeface = Typeface.DEFAULT_BOLD
                            selectedColor = Color.parseColor("#FFFFFF")
                            normalColor = Color.parseColor("#80FFFFFF")
                            text = titles.getOrNull(index)
                            // Clicks are throttled, and each click moves the pager to this title's
                            // index.
                            setThrottledClickListener { audienceContent.setCurrentItem(index) }
                        }
                    }

                    // Returning null removes the library's own indicator, leaving the bottom
                    // drawable as the only mark on the selected tab.
                    override fun getIndicator(context: Context): IPagerIndicator? = null // 禁用指示器
                }
            }
            magicIndicator.bindToViewPager(audienceContent)

            // 设置关闭按钮点击事件
            close
                .apply { setThrottledClickListener { this@RoomAudienceSheetDialog.dismissAllowingStateLoss() } }
        }
    }

    private fun onRoomMsg(roomMsg: PartyRoomMsg?) {
        // Only the first title changes, for example to the online label followed by the formatted
        // total player count; notifyDataSetChanged then rebuilds the title views from titles.
        titles[0] = "在线观众(${roomMsg?.let { it.totalPlayerNum.formatWanCount() }})"
        binding?.pagerIndicator?.navigator?.notifyDataSetChanged()
    }

    /**
     * Runs once per view creation, so a recreated view gets a new adapter and navigator.
     */
    private fun setupViews() {
        setupIndicator()
        setupViewPager()
        setInitialPage()
    }

    private fun observeViewModel() {
        // Bound to the view lifecycle, so title updates stop when the view is destroyed and resume
        // when it is created again.
        viewModel.partyRoomMerged.observe(viewLifecycleOwner) { onRoomMsg(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }
}
