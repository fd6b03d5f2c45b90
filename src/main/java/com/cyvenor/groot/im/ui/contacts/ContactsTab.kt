/*
 * Draws a three-tab bar (friend, follow, fans) with a slider view whose left margin is animated
 * between fixed offsets of 0, 88 and 176 dp. A tap or clickItem goes through setSelectedItem,
 * which picks the animation from the slider's current margin, and then reports the index to the
 * tab change listener. currentIndex, the running animator and the isInit flag are shared by all
 * three paths, and taps are ignored while an animation is still running.
 */
package com.cyvenor.groot.im.ui.contacts

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.im.databinding.ImViewContactsTabBinding
import kotlin.math.abs

class ContactsTab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    private val binding by viewGroupViewBinding(ImViewContactsTabBinding::inflate)

    /**
     * -1 means no tab is selected yet, so the first call for any index in 0..2 always passes the
     * equality check.
     */
    private var currentIndex = -1
    private var animator: ValueAnimator? = null
    /**
     * True only while clickItem's performClick call runs; sliderAnimator reads it to pick a zero
     * duration.
     */
    private var isInit = false

    init {
        binding.friend.setThrottledClickListener {
            // Each tab drops taps while the slider is still moving, so the listener is never told
            // about a tab whose animation was never started.
            if (animator?.isRunning != true) {
                setSelectedItem(0)
                tabChangeListener?.invoke(0)
            }
        }
        binding.follow.setThrottledClickListener {
            if (animator?.isRunning != true) {
                setSelectedItem(1)
                tabChangeListener?.invoke(1)
            }
        }
        binding.fans.setThrottledClickListener {
            if (animator?.isRunning != true) {
                setSelectedItem(2)
                tabChangeListener?.invoke(2)
            }
        }
    }

    /**
     * Selects a tab as if it were tapped, so the tab change listener fires too. Out-of-range
     * indexes and the already current tab are ignored before the flag is touched.
     */
    fun clickItem(index: Int, isInit: Boolean = false) {
        if (index < 0 || index > 2 || currentIndex == index) {
            return
        }
        this.isInit = isInit
        when (index) {
            0 -> {
                binding.friend.performClick()
            }

            1 -> {
                binding.follow.performClick()
            }

            2 -> {
                binding.fans.performClick()
            }
        }
        // Reset right away, so later taps on the tabs animate normally.
        this.isInit = false
    }

    // Moves the slider from its current tab position (0, 88 or 176 dp) to the selected tab.
    fun setSelectedItem(index: Int) {
        // Repeating the current index returns here; this also stops the tab listener and page
        // callback from calling each other in a loop.
        if (index < 0 || index > 2 || currentIndex == index) {
            return
        }
        currentIndex = index
        // Finish a slider move still in progress, so the margin is one of the listed offsets.
        animator?.end()
        val lp = binding.slider.layoutParams as LayoutParams
        val currentMargin = lp.leftMargin
        when (index) {
            0 -> {
                val setLayer = {
                    binding.friend.isSelected = true
                    binding.follow.isSelected = false
                    binding.fans.isSelected = false
                }
                // Only tab 0 sets the selected states before the animation as well as after it;
                // tabs 1 and 2 wait for the slider to arrive.
                setLayer()
                // If the margin already matches the target, or is not one of the listed offsets,
                // no animation runs; for tabs 1 and 2 the selected states then stay unchanged.
                when (currentMargin) {
                    dpToPx(88) -> sliderAnimator(dpToPx(88), 0) { setLayer() }
                    dpToPx(176) -> sliderAnimator(dpToPx(176), 0) { setLayer() }
                }
            }
            1 -> {
                val setLayer = {
                    binding.friend.isSelected = false
                    binding.follow.isSelected = true
                    binding.fans.isSelected = false
                }
                when (currentMargin) {
                    dpToPx(0) -> sliderAnimator(0, dpToPx(88)) { setLayer() }
                    dpToPx(176) -> sliderAnimator(dpToPx(176), dpToPx(88)) { setLayer() }
                }
            }
            2 -> {
                val setLayer = {
                    binding.friend.isSelected = false
                    binding.follow.isSelected = false
                    binding.fans.isSelected = true
                }
                when (currentMargin) {
                    dpToPx(0) -> sliderAnimator(0, dpToPx(176)) { setLayer() }
                    dpToPx(88) -> sliderAnimator(dpToPx(88), dpToPx(176)) { setLayer() }
                }
            }
        }
    }

    /**
     * Returns without doing anything while another animation is running, so the completion block
     * is skipped. The block runs once, when the animated value reaches toMargin.
     */
    private fun sliderAnimator(currentMargin: Int, toMargin: Int, block: (() -> Unit)? = null) {
        if (animator?.isRunning == true) {
            return
        }
        val lp = binding.slider.layoutParams as LayoutParams
        animator = ValueAnimator.ofInt(currentMargin, toMargin).apply {
            // A jump across two tabs takes longer. For example, 0 to 176 dp moves more than 88 dp
            // and takes 500 ms, while 88 to 176 dp moves exactly 88 dp and takes 300 ms.
            duration = if (isInit) 0 else if (abs(toMargin - currentMargin) > dpToPx(88)) 500 else 300
            addUpdateListener {
                val anim = it.animatedValue as Int
                lp.leftMargin = anim
                // Assigning the layout params again is what makes the view lay out at the new
                // margin; changing the margin field alone is not enough.
                binding.slider.layoutParams = lp
                if (anim == toMargin) {
                    block?.invoke()
                    animator = null
                }
            }
        }
        animator?.start()
    }

    /**
     * Called with the tab index after a tap or clickItem, but not when setSelectedItem is called
     * directly.
     */
    private var tabChangeListener: ((Int) -> Unit)? = null
    fun setTabChangeListener(block: ((Int) -> Unit)?) {
        tabChangeListener = block
    }
}
