/*
 * Stand-in for BannerViewPager (com.zhpan.bannerview, zhpanvip/BannerViewPager, not on Maven Central):
 * a ViewPager2 of the adapter's pages built by create(list), with page clicks, page-change callbacks,
 * an IndicatorView kept on the current page and, with auto play, a turn to the next page every
 * interval while the lifecycle it observes is resumed. Looks-only settings (styles, colours, margins)
 * are taken and kept.
 */
package com.zhpan.bannerview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.zhpan.indicator.IndicatorView

class BannerViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), DefaultLifecycleObserver {

    private val pager = ViewPager2(context)
    private var adapter: BaseBannerAdapter<T>? = null
    private var indicator: IndicatorView? = null
    private var autoPlay = false
    private var interval = 3000L
    private var showIndicatorWhenOne = true
    private var resumed = true
    private var pageClick: ((View, Int) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private val turn = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            // BannerViewPager's default loop keeps scrolling forward past the last page; here the
            // modulo wraps, so with 3 pages item 2 turns to 0, sliding back across them.
            if (autoPlay && resumed && count > 1) pager.currentItem = (pager.currentItem + 1) % count
            handler.postDelayed(this, interval)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indicator?.onPageSelected(position)
            }
        })
    }

    fun setAdapter(adapter: BaseBannerAdapter<T>) = apply { this.adapter = adapter }
    fun setAutoPlay(autoPlay: Boolean) = apply { this.autoPlay = autoPlay }
    fun setInterval(interval: Int) = apply { this.interval = interval.toLong() }
    /**
     * These do nothing in this stub; in the library they set scroll speed, page spacing, reveal
     * widths, page transforms and the indicator's look.
     */
    fun setScrollDuration(duration: Int) = apply { }
    fun setPageMargin(margin: Int) = apply { }
    fun setRevealWidth(left: Int, right: Int) = apply { }
    fun setPageStyle(style: Int, scale: Float) = apply { }
    fun setIndicatorStyle(style: Int) = apply { }
    fun setIndicatorSlideMode(mode: Int) = apply { }
    fun setIndicatorSliderColor(normal: Int, checked: Int) = apply { }
    fun setIndicatorSliderWidth(normal: Int, checked: Int) = apply { }
    fun setIndicatorSliderGap(gap: Int) = apply { }
    fun setIndicatorView(view: IndicatorView) = apply { indicator = view }
    fun showIndicatorWhenOneItem(show: Boolean) = apply { showIndicatorWhenOne = show }

    fun setOnPageClickListener(listener: (View, Int) -> Unit) = apply { pageClick = listener }

    fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) = apply { pager.registerOnPageChangeCallback(callback) }

    fun registerLifecycleObserver(lifecycle: Lifecycle) = apply { lifecycle.addObserver(this) }

    fun getData(): List<T> = adapter?.data ?: emptyList()

    val currentItem: Int get() = pager.currentItem

    /** Builds the pages from [list]. */
    fun create(list: List<T>?) {
        val adapter = adapter ?: return
        adapter.data = list ?: emptyList()
        adapter.pageClick = pageClick
        pager.adapter = adapter
        indicator?.setPageSize(adapter.data.size)
        indicator?.visibility = if (adapter.data.size <= 1 && !showIndicatorWhenOne) View.GONE else View.VISIBLE
        handler.removeCallbacks(turn)
        if (autoPlay) handler.postDelayed(turn, interval)
    }

    fun refreshData(list: List<T>?) = create(list)

    override fun onResume(owner: LifecycleOwner) { resumed = true }
    override fun onPause(owner: LifecycleOwner) { resumed = false }
    override fun onDestroy(owner: LifecycleOwner) { handler.removeCallbacks(turn) }
}
