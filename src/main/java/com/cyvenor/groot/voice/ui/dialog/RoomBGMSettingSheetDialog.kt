/*
 * Builds a bottom sheet with two tabs whose titles are the keys of one ordered map and whose pages
 * are its values, so tab index i and page position i always refer to the same entry. The base
 * class inflates the binding, onCreateView wraps that view in an ExternalClickInterceptViewGroup,
 * and onViewCreated then wires the tabs and pager. Tab clicks move the pager, and bindToViewPager
 * carries page changes back to the indicator. show() opens a new instance under the class's simple
 * name as the tag.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cyvenor.groot.arch.appendDrawableRes
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.databinding.VoiceDialogChatroomBgmSettingBinding
import com.cyvenor.groot.voice.ext.bindToViewPager
import com.cyvenor.groot.voice.ui.view.ExternalClickInterceptViewGroup
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 背景音乐设置弹窗（歌单、点歌两个页签）
 */
class RoomBGMSettingSheetDialog : ViewBindingBaseSheetDialog<VoiceDialogChatroomBgmSettingBinding>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no attached context this returns null and no view is created; otherwise the base
        // view is wrapped by the intercepting container.
        return context?.let { ctx ->
            // 用可拦截外部点击的容器包裹内容视图
            ExternalClickInterceptViewGroup(ctx).wrap(super.onCreateView(inflater, container, savedInstanceState))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView needs a non-null binding, otherwise its let block skips all tab and pager
        // wiring.
        setupView()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VoiceDialogChatroomBgmSettingBinding {
        return VoiceDialogChatroomBgmSettingBinding.inflate(
            inflater,
            container,
            false
        )
    }

    /**
     * mapOf keeps insertion order, so keys and values iterate in parallel. Both fragments are
     * created when the dialog object is constructed, not when a page is first shown.
     */
    private val fragments = mapOf(
        "歌单" to RoomBGMPlaylistFragment.newInstance(),
        "点歌" to RoomBGMSettingSearchFragment.newInstance(),
    )

    fun setupView() {
        binding?.let { binding ->
            binding.close.setThrottledClickListener { this.dismissAllowingStateLoss() }
            binding.pagerIndicator.run {
                val tabsName = fragments.keys
                navigator =
                    CommonNavigator(this@RoomBGMSettingSheetDialog.context).apply {
                        // With adjust mode off, tabs keep their own width instead of being
                        // stretched to fill the indicator.
                        setAdjustMode(false)
                        adapter = object : CommonNavigatorAdapter() {
                            override fun getCount(): Int = tabsName.size

                            override fun getTitleView(
                                context: Context,
                                index: Int
                            ): IPagerTitleView {
                                return object :
                                    ColorTransitionPagerTitleView(context) {
                                    /**
                                     * A deselected tab shows only its plain name; an index past
                                     * the two keys yields null text.
                                     */
                                    override fun onDeselected(index: Int, totalCount: Int) {
                                        setText(tabsName.elementAtOrNull(index))
                                    }

                                    /**
                                     * Only the selected tab gets the sound-wave drawable appended
                                     * at its end, at 0.8 scale, so selecting a tab swaps its text
                                     * for a decorated copy.
                                     */
                                    override fun onSelected(index: Int, totalCount: Int) {
                                        setText(
                                            tabsName.elementAtOrNull(index)?.appendDrawableRes(
                                                Gravity.END,
                                                redId = R.drawable.voice_bgm_tab_sound_wave,
                                                scale = 0.8f,
                                            )
                                        )
                                    }
                                }.apply {
                                    textSize = 17f
                                    gravity = Gravity.BOTTOM
                                    typeface = Typeface.DEFAULT_BOLD
                                    selectedColor = Color.parseColor("#fddc2a")
                                    normalColor = Color.parseColor("#80FFFFFF")
                                    // Sets the starting text before any select or deselect
                                    // callback has run.
                                    setText(tabsName.elementAtOrNull(index))
                                    // A click changes only the pager page; the indicator follows
                                    // through the link made by bindToViewPager.
                                    setThrottledClickListener {
                                        binding.bgmPager.setCurrentItem(
                                            index,
                                        )
                                    }
                                }
                            }

                            // Returning null means no underline or other indicator shape is drawn
                            // under the tabs.
                            override fun getIndicator(context: Context): Nothing? {
                                return null
                            }
                        }
                    }
            }
            binding.pagerIndicator.bindToViewPager(binding.bgmPager)
            // Passing the dialog makes its pages child fragments tied to the dialog's lifecycle.
            binding.bgmPager.adapter = object : FragmentStateAdapter(this) {
                private val pages: Collection<Fragment> = fragments.values
                override fun createFragment(position: Int): Fragment {
                    // An out-of-range position yields an empty Fragment instead of throwing; with
                    // two pages, position 2 would show a blank page.
                    return pages.elementAtOrElse(position) {
                        Fragment()
                    }
                }

                override fun getItemCount(): Int {
                    return pages.size
                }
            }
        }
    }

    companion object {
        private val TAG = RoomBGMSettingSheetDialog::class.java.simpleName

        /**
         * The same tag is used when showing the dialog, so callers can look it up in the fragment
         * manager.
         */
        fun getTag(): String = TAG

        fun show(activity: FragmentActivity) {
            RoomBGMSettingSheetDialog().apply {
                showDialogSafely(
                    activity.supportFragmentManager,
                    this@Companion.getTag()
                )
            }
        }
    }
}
