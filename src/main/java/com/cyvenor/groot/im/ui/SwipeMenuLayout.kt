/*
 * A row whose first child is the content and whose other children are the menu, laid out beside
 * it (right by default, left with leftSwipe). A horizontal drag slides the menu into view; released
 * past half the menu width it stays open, otherwise it closes. swipeEnable turns dragging off; with
 * ios, a row that is open closes on the next touch instead of passing the tap on.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import com.cyvenor.groot.im.R
import kotlin.math.abs

/**
 * The menu children sit outside the row's bounds after layout, and dragging changes only scrollX
 * to bring them into view, so the children are never moved or resized by a swipe.
 */
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * These defaults are overwritten in init by the styled attributes, whose own defaults are also
     * true.
     */
    var isIos = true
    var isLeftSwipe = true
    var isSwipeEnable = true

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = Scroller(context)
    /**
     * Recomputed on every onMeasure as the sum of the visible menu children's widths; for example,
     * buttons 60 and 90 wide give 150.
     */
    private var menuWidth = 0
    private var downX = 0f
    /**
     * Updated on each drag move, so each step scrolls by the change since the previous event
     * rather than since the down.
     */
    private var lastX = 0f
    private var dragging = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyleAttr, 0)
        isIos = a.getBoolean(R.styleable.SwipeMenuLayout_ios, true)
        isLeftSwipe = a.getBoolean(R.styleable.SwipeMenuLayout_leftSwipe, true)
        isSwipeEnable = a.getBoolean(R.styleable.SwipeMenuLayout_swipeEnable, true)
        a.recycle()
        // Being clickable lets the View base handling claim the down, so later moves and the up
        // still reach this view when no child takes them.
        isClickable = true
    }

    /** Whether the menu is (partly) shown. */
    val isMenuOpen: Boolean get() = scrollX != 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        menuWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Only the content child sets the row height; the menu is measured afterwards at
            // exactly that height, so its buttons match the row.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                height = maxOf(height, child.measuredHeight)
            }
        }
        val menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // An unspecified width lets each menu child take its own width.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeightSpec)
            menuWidth += child.measuredWidth
        }
        val width = getChildAt(0)?.measuredWidth ?: 0
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val content = getChildAt(0) ?: return
        content.layout(paddingLeft, paddingTop, paddingLeft + content.measuredWidth, paddingTop + content.measuredHeight)
        // With a content width of 300 and menu widths 60 and 90, left swipe places them at 300 to
        // 360 and 360 to 450; otherwise they sit at -60 to 0 and -150 to -60.
        var x = if (isLeftSwipe) content.right else content.left
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            if (isLeftSwipe) {
                child.layout(x, paddingTop, x + child.measuredWidth, paddingTop + child.measuredHeight)
                x += child.measuredWidth
            } else {
                child.layout(x - child.measuredWidth, paddingTop, x, paddingTop + child.measuredHeight)
                x -= child.measuredWidth
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isSwipeEnable) return super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX; lastX = ev.rawX; dragging = false
                // The tap lands left of width - menuWidth, so it is consumed to close the open
                // menu and the child under it gets no click.
                if (isIos && isMenuOpen && ev.x < width - menuWidth) {
                    smoothClose()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.rawX - downX) > touchSlop) {
                dragging = true
                // Once past the slop the parent, such as the RecyclerView, may no longer steal the
                // gesture, and intercepting cancels the child's pending click.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isSwipeEnable) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(ev.rawX - downX) > touchSlop) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (!dragging) return super.onTouchEvent(ev)
                // Moving the finger left gives a positive dx, which raises scrollX. With menuWidth
                // 150 and scrollX 140, a 30 px move gives 170, which is clamped to 150.
                val dx = (lastX - ev.rawX).toInt()
                lastX = ev.rawX
                val target = scrollX + dx
                scrollTo(if (isLeftSwipe) target.coerceIn(0, menuWidth) else target.coerceIn(-menuWidth, 0), 0)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                // With menuWidth 150 the threshold is 75, so a release at 80 expands and one at 75
                // closes.
                if (abs(scrollX) > menuWidth / 2) smoothExpand() else smoothClose()
                dragging = false
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    fun smoothExpand() {
        val end = if (isLeftSwipe) menuWidth else -menuWidth
        // Scrolls from wherever the drag left off, so a partly open menu animates only the
        // remaining distance.
        scroller.startScroll(scrollX, 0, end - scrollX, 0)
        invalidate()
    }

    fun smoothClose() {
        scroller.startScroll(scrollX, 0, -scrollX, 0)
        invalidate()
    }

    /**
     * Stops any running animation and snaps shut at once, so a later computeScroll cannot reopen
     * the row.
     */
    fun quickClose() {
        scroller.forceFinished(true)
        scrollTo(0, 0)
    }

    override fun computeScroll() {
        // Each frame advances the scroller and invalidates again until the animation reports it
        // has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        }
    }
}
