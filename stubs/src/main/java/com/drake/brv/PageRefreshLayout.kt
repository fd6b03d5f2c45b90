/*
 * Stand-in for BRV's PageRefreshLayout (not on Maven Central): a layout that pages a list (index
 * counts pages from startIndex), adds page data to its RecyclerView's BindingAdapter and shows
 * empty/error/content through the StateConfig layouts; scrolling its list to within preloadIndex items
 * of the end loads the next page. It holds the refresh state itself rather
 * than extending SmartRefreshLayout, whose 2.1.0 build still names the old support library.
 */
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drake.statelayout.StateConfig
import android.widget.FrameLayout

open class PageRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        @JvmStatic
        var startIndex = 1

        /** Whether pull-to-refresh stays on while the empty / error layout shows. */
        @JvmStatic
        var refreshEnableWhenEmpty = true

        @JvmStatic
        var refreshEnableWhenError = true

        /** How many items before the end a scroll asks for the next page. */
        @JvmStatic
        var preloadIndex = 3
    }

    var index = startIndex
    var loaded = false
        private set

    private var onRefresh: (PageRefreshLayout.() -> Unit)? = null
    private var onLoadMore: (PageRefreshLayout.() -> Unit)? = null
    private var stateView: View? = null

    /** True from refresh() until finish(). */
    var isRefreshing = false
        private set
    var isLoading = false
        private set
    var enableRefresh = true
    var enableLoadMore = true
    var upFetchEnabled = false
    var emptyLayout = View.NO_ID
    var errorLayout = View.NO_ID
    var loadingLayout = View.NO_ID

    fun setEnableRefresh(enabled: Boolean) = apply { enableRefresh = enabled }

    fun setEnableLoadMore(enabled: Boolean) = apply { enableLoadMore = enabled }

    fun finishRefresh(success: Boolean = true) = apply { isRefreshing = false }

    fun finishLoadMore(success: Boolean = true) = apply { isLoading = false }

    fun autoRefresh(): Boolean {
        refresh()
        return true
    }

    /** Next page, as a scroll to the end would ask for it. */
    fun loadMore() {
        if (!enableLoadMore) return
        isLoading = true
        (onLoadMore ?: onRefresh)?.invoke(this)
    }

    /** The list's scroll toward its end asks for the next page once the last item shown is within preloadIndex of the end. */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
                val count = list.adapter?.itemCount ?: 0
                if (dy <= 0 || list.childCount == 0 || !loaded || isLoading || isRefreshing || !enableLoadMore) return
                val last = list.getChildAdapterPosition(list.getChildAt(list.childCount - 1))
                if (last >= count - 1 - preloadIndex) loadMore()
            }
        })
    }

    fun onRefresh(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        onRefresh = block
        return this
    }

    fun onLoadMore(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        onLoadMore = block
        return this
    }

    /** First page: resets the index and runs the refresh block. */
    fun refresh() {
        index = startIndex
        isRefreshing = true
        onRefresh?.invoke(this)
    }

    fun showLoading(tag: Any? = null, refresh: Boolean = true) {
        showState(if (loadingLayout != View.NO_ID) loadingLayout else StateConfig.loadingLayout)
        if (refresh) refresh()
    }

    fun showEmpty(tag: Any? = null) {
        finish(true, false)
        showState(if (emptyLayout != View.NO_ID) emptyLayout else StateConfig.emptyLayout)?.let { StateConfig.onEmpty?.invoke(it, tag) }
        enableRefresh = refreshEnableWhenEmpty
    }

    fun showError(tag: Any? = null, force: Boolean = false) {
        finish(false)
        showState(if (errorLayout != View.NO_ID) errorLayout else StateConfig.errorLayout)?.let { StateConfig.onError?.invoke(it, tag) }
        enableRefresh = refreshEnableWhenError
    }

    fun showContent(hasMore: Boolean = true, tag: Any? = null) {
        finish(true, hasMore)
        removeStateView()
    }

    /** Ends refresh/load-more; hasMore false turns off loading more. */
    fun finish(success: Boolean = true, hasMore: Boolean = true) {
        if (isRefreshing) finishRefresh(success) else finishLoadMore(success)
        setEnableLoadMore(hasMore)
        if (success) loaded = true
    }

    /** Adds one page: the first page refills the adapter's models (its own list, when mutable), later pages append. */
    fun addData(
        data: List<Any?>?,
        adapter: BindingAdapter? = null,
        isEmpty: () -> Boolean = { data.isNullOrEmpty() },
        hasMore: BindingAdapter.() -> Boolean = { true }
    ) {
        val target = adapter ?: findAdapter() ?: return
        val first = index == startIndex
        val models = target.models
        if (first && models is MutableList) { models.clear(); models.addAll(data.orEmpty()); target.notifyDataSetChanged() }
        else if (first) target.models = data?.toMutableList() ?: ArrayList() else target.addModels(data)
        val more = target.hasMore()
        index += 1
        if (first && isEmpty()) showEmpty() else showContent(more)
    }

    private fun findAdapter(): BindingAdapter? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is RecyclerView) return child.adapter as? BindingAdapter
        }
        return null
    }

    private fun showState(layout: Int): View? {
        removeStateView()
        if (layout == View.NO_ID || layout == 0) return null
        val parent = parent as? ViewGroup ?: return null
        stateView = LayoutInflater.from(context).inflate(layout, parent, false).also {
            parent.addView(it, parent.indexOfChild(this) + 1, layoutParams)
        }
        return stateView
    }

    private fun removeStateView() {
        stateView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        stateView = null
    }
}
