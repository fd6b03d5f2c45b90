/*
 * Helpers for an image-viewer dialog: closing only after a flick-to-dismiss drag's mutex is
 * acquired, making the dialog window fully transparent, and fading an alpha Animatable. The three
 * fades share a 500 ms FastOutSlowInEasing tween.
 */
package com.cyvenor.groot.im.ui.imaveviewer

import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.MutatePriority
import me.saket.telephoto.flick.FlickToDismissState

/**
 * onDone always runs exactly once, immediately when no drag mutex is found for the state.
 */
suspend fun closeScreenOnFlickDismiss(state: FlickToDismissState, onDone: () -> Unit) {
    val mu = MutatorMutexHelper.getDragMutex(state)
    Log.d("siy", "mu:$mu")
    if (mu != null) {
        // 尝试申请“独占锁”
        // mutate 会挂起，直到当前持有锁的协程（即手势拖拽）结束并释放锁
        mu.mutate(priority = MutatePriority.PreventUserInput) {
            // 此时已经拿到锁了，说明手动拖拽已经停止
        }
    }
    // Reached only after mutate returns, since its block is empty.
    onDone()
}

/**
 * A null window is ignored; zero dim plus a transparent background leaves only the dialog's own
 * content visible.
 */
fun applyDialogWindowStyle(window: Window?) {
    window?.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setDimAmount(0f)
        setBackgroundDrawableResource(android.R.color.transparent)
        setWindowAnimations(0)
    }
}

suspend fun animateAlphaToOpaque(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 500,
            easing = FastOutSlowInEasing
        )
    )
}

/**
 * Calling with to = 1f matches animateAlphaToOpaque, and to = 0f matches dismissAlpha.
 */
suspend fun animateAlphaTo(alpha: Animatable<Float, AnimationVector1D>,to:Float) {
    alpha.animateTo(
        targetValue = to,
        animationSpec = tween(
            durationMillis = 500,
            easing = FastOutSlowInEasing
        )
    )
}

suspend fun dismissAlpha(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(
        targetValue = 0f,
        animationSpec = tween(
            durationMillis = 500,
            easing = FastOutSlowInEasing
        )
    )
}
