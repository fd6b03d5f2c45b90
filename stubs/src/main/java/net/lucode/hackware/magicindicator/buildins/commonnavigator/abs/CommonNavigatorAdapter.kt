/* Stand-in for MagicIndicator's CommonNavigatorAdapter (see MagicIndicator.kt). */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {
    private var onChanged: (() -> Unit)? = null

    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
    abstract fun getIndicator(context: Context): IPagerIndicator?

    /** Called by the navigator it is set on. */
    fun registerDataSetObserver(observer: (() -> Unit)?) {
        onChanged = observer
    }

    fun notifyDataSetChanged() {
        onChanged?.invoke()
    }
}
