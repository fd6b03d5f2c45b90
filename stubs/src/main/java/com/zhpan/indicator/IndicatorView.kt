/* Stand-in for BannerViewPager's page indicator (com.zhpan.indicator, not on Maven Central): remembers
 * the page count and the current page it is told. */
package com.zhpan.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var pageSize = 0
        internal set
    var currentPosition = 0
        internal set

    fun setPageSize(size: Int) = apply { pageSize = size }

    fun onPageSelected(position: Int) {
        currentPosition = position
        invalidate()
    }
}
