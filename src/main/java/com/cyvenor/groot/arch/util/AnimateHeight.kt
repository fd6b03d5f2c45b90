/*
 * Animates a view's layout height from one value to another and then runs onEnd.
 */
package com.cyvenor.groot.arch.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

/**
 * Every frame assigns the layout params back to the view, which requests a new layout. from and to
 * are pixel heights, and the view must already have layout params. onEnd also runs when the
 * animation is cancelled, because the platform calls onAnimationEnd after a cancel.
 */
fun animateHeight(view: View, from: Int, to: Int, duration: Long = 200, onEnd: (() -> Unit)? = null) {
    ValueAnimator.ofInt(from, to).apply {
        this.duration = duration
        addUpdateListener { animator ->
            view.layoutParams = view.layoutParams.apply { height = animator.animatedValue as Int }
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke()
            }
        })
        start()
    }
}
