/*
 * A floating banner panel with a close icon and an auto-playing BannerViewPager carousel linked to
 * an IndicatorView. The host sets the two click callbacks and calls setupBanner once with an
 * activity and the items. The activity's lifecycle is attached to the pager.
 */
package com.cyvenor.groot.voice.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.cyvenor.groot.arch.setDebouncedClickListener
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.Banner
import com.cyvenor.groot.voice.ext.DeviceTools
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView

/**
 * Banner悬浮窗口
 */
class BannerFloatingView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {

    private val bannerPager: BannerViewPager<Banner> by lazy { findViewById(R.id.banner_view) }
    private val indicatorView: IndicatorView by lazy { findViewById(R.id.indicator_view) }
    private val ivClose: View by lazy { findViewById(R.id.iv_close) }

    /**
     * Defaults are no-op lambdas, so clicks before the host assigns a callback are ignored.
     */
    var onCloseClick: () -> Unit = {}
    var onBannerItemClick: (Banner) -> Unit = {}

    init {
        View.inflate(context, R.layout.banner_floating_view_layout, this)
        initView()
    }

    private fun initView() {
        ivClose.setDebouncedClickListener {
            onCloseClick()
        }
    }

    fun setupBanner(act: FragmentActivity, dataList: List<Banner>) {
        bannerPager.run {
            setScrollDuration(800)
            setAutoPlay(true)
            // This ties the pager to act's lifecycle, so the view needs a FragmentActivity rather
            // than a plain Context.
            registerLifecycleObserver(act.lifecycle)
            setIndicatorStyle(4)
            setIndicatorSlideMode(0)
            setIndicatorSliderColor(Color.parseColor("#66FFFFFF"), Color.parseColor("#FFFFFF"))
            // Normal and checked slider widths are 3dp and 8dp, converted to pixels with
            // DeviceTools.dpToPx and truncated to Int.
            setIndicatorSliderWidth(
                DeviceTools.dpToPx(3f).toInt(),
                DeviceTools.dpToPx(8f).toInt()
            )
            setIndicatorSliderGap(DeviceTools.dpToPx(3f).toInt())
            setIndicatorView(indicatorView)
            // With a single banner the indicator is hidden.
            showIndicatorWhenOneItem(false)
            setInterval(3000)
            setAdapter(SimpleAdapter())
            setOnPageClickListener { _, position ->
                onBannerItemClick(dataList[position])
            }
            // create is called last, so the pages are built with every setting above.
            create(dataList)
        }
    }
}
