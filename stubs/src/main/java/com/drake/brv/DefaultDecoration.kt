/*
 * Stand-in for BRV's DefaultDecoration (not on Maven Central): a plain divider between list items
 * (or a grid's rows and columns, each column as wide) with a width (px or dp), start/end margins
 * and an option to also space the outer edges.
 */
package com.drake.brv

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation

class DefaultDecoration : RecyclerView.ItemDecoration() {

    var size = 1
        private set
    var marginStart = 0
        private set
    var marginEnd = 0
        private set

    /** Whether the first and last item also get the divider space on their outer side. */
    var includeVisible = false

    /** HORIZONTAL spaces rows, VERTICAL columns, GRID both; the layout manager decides when unset. */
    var orientation: DividerOrientation? = null

    var color = 0
        private set

    fun setColor(color: Int) {
        this.color = color
    }

    private var enabled: (BindingAdapter.BindingViewHolder.() -> Boolean)? = null

    /** Asked for each item before it is spaced (and may change the divider for it); false: no space. */
    fun onEnabled(block: BindingAdapter.BindingViewHolder.() -> Boolean) {
        enabled = block
    }

    /** Which outer edges of the list an item touches. */
    data class Edge(var left: Boolean = false, var top: Boolean = false, var right: Boolean = false, var bottom: Boolean = false) {
        companion object {
            fun computeEdge(position: Int, layoutManager: RecyclerView.LayoutManager, reverseLayout: Boolean): Edge {
                val count = layoutManager.itemCount
                val edge = if (layoutManager is androidx.recyclerview.widget.GridLayoutManager) {
                    val span = layoutManager.spanCount
                    val rows = (count + span - 1) / span
                    Edge(position % span == 0, position / span == 0, position % span == span - 1, position / span == rows - 1)
                } else if ((layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) {
                    Edge(position == 0, true, position == count - 1, true)
                } else {
                    Edge(true, position == 0, true, position == count - 1)
                }
                if (reverseLayout) {
                    edge.top = edge.bottom.also { edge.bottom = edge.top }
                }
                return edge
            }
        }
    }

    private fun px(value: Int, dp: Boolean) =
        if (dp) (value * Resources.getSystem().displayMetrics.density).toInt() else value

    fun setDivider(width: Int = 1, dp: Boolean = false) {
        size = px(width, dp)
    }

    fun setMargin(start: Int = 0, end: Int = 0, dp: Boolean = false, baseItemStart: Boolean = false) {
        marginStart = px(start, dp)
        marginEnd = px(end, dp)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val holder = parent.getChildViewHolder(view) as? BindingAdapter.BindingViewHolder
        if (holder != null && enabled?.invoke(holder) == false) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val vertical = when (orientation) {
            DividerOrientation.HORIZONTAL -> true
            DividerOrientation.VERTICAL -> false
            else -> (parent.layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL
        }
        val grid = parent.layoutManager as? GridLayoutManager
        val span = grid?.spanCount ?: 1
        val row = grid?.spanSizeLookup?.getSpanGroupIndex(position, span) ?: position
        val last = row == (grid?.spanSizeLookup?.getSpanGroupIndex(count - 1, span) ?: (count - 1))
        val before = if (includeVisible && row == 0) size else 0
        val after = if (!last || includeVisible) size else 0
        if (grid != null && grid.orientation == RecyclerView.VERTICAL) {
            // The columns share their gaps out so that each is as wide: VERTICAL spaces the columns, HORIZONTAL the rows, GRID both.
            val columns = orientation == DividerOrientation.VERTICAL || orientation == DividerOrientation.GRID
            val rows = orientation != DividerOrientation.VERTICAL
            val edge = if (includeVisible) size else 0
            val inset = (2 * edge + (span - 1) * size) / span
            val start = { column: Int -> edge + Math.floorDiv(column * (size - 2 * edge), span) }
            val column = grid.spanSizeLookup.getSpanIndex(position, span)
            val end = column + grid.spanSizeLookup.getSpanSize(position)
            outRect.set(if (columns) start(column) else 0, if (rows) before else 0, if (columns) inset - start(end - 1) else 0, if (rows) after else 0)
            return
        }
        when {
            orientation == DividerOrientation.GRID -> outRect.set(size / 2, size / 2, size / 2, size / 2)
            vertical -> outRect.set(0, before, 0, after)
            else -> outRect.set(before, 0, after, 0)
        }
    }
}
