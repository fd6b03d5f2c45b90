/*
 * Draws a round friend-status badge: a thin ring and a filled dot, both centred in the view, with
 * the dot's colour picked from the friend state. Assigning `state` schedules a redraw through
 * `postInvalidate`, so the setter can also be called off the UI thread.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.dpToPx2
import com.cyvenor.groot.base.bean.FriendState

class UserStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, def: Int = 0) : View(context, attrs, def) {

    /**
     * Holds a raw int that is compared against `FriendState` values, and any value that matches
     * none of them is drawn with the offline colour.
     */
    var state = FriendState.OFFLINE.value
        set(value) {
            field = value
            postInvalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both radii come from the width alone: for a 20 px wide view the ring radius is 20/2 − 6
        // = 4 and the dot radius is 20/2 − 4 = 6.
        val stable = 2 * 1f
        val conutX = width / 2f
        val conutY = height / 2f

        // Outer ring: transparent when state is 0, white otherwise
        paint.color = if (state == 0) 0 else context.resources.getColor(R.color.c_white)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1.dpToPx2().dpToPx() * 1f
        canvas.drawCircle(conutX, conutY, width / 2f - 3 * stable, paint)

        // Inner dot colored by the friend state
        paint.color = if (state == FriendState.OFFLINE.value) context.resources.getColor(com.cyvenor.groot.im.R.color.im_state_offline)
        else if (state == FriendState.PLAYING.value) context.resources.getColor(com.cyvenor.groot.im.R.color.im_state_yellow)
        else if (state == FriendState.ONLINE.value) context.resources.getColor(com.cyvenor.groot.im.R.color.im_state_green)
        else context.resources.getColor(com.cyvenor.groot.im.R.color.im_state_offline)
        paint.style = Paint.Style.FILL
        // The dot is drawn after the ring, so it paints over the ring wherever the two overlap.
        canvas.drawCircle(conutX, conutY, width / 2f - 2 * stable, paint)
    }
}
