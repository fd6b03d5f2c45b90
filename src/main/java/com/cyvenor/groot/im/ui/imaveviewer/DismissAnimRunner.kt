/*
 * Runs the dismiss animation by launching six coroutines in the receiver scope. Progress, X and Y
 * offset, X and Y scale, and alpha all animate at the same time rather than one after another.
 */
package com.cyvenor.groot.im.ui.imaveviewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns as soon as the six jobs are launched and does not wait for any of them to finish.
 * Cancelling the scope stops them all.
 */
internal fun CoroutineScope.runDismissAnimations(
    animatableValue: Animatable<Float, AnimationVector1D>,
    dismissAnimOffsetX: Animatable<Float, AnimationVector1D>,
    offsetX: Float,
    offsetXIndexAndValueMu: MutableState<Pair<String, Offset>>,
    dismissAnimOffsetY: Animatable<Float, AnimationVector1D>,
    offsetY: Float,
    dismissAnimScaleX: Animatable<Float, AnimationVector1D>,
    scaleX: Float,
    dismissAnimScaleY: Animatable<Float, AnimationVector1D>,
    scaleY: Float,
    dismissAnimAlpha: Animatable<Float, AnimationVector1D>,
    alpha: Float,
) {
    // This runs a plain 500 ms tween to 1, the same length as the other five, so all the
    // animations end together.
    launch {
        animatableValue.animateTo(targetValue = 1f, tween(500))
    }

    // Both offset jobs read the same offsetXIndexAndValueMu pair. Each one reads its Offset once,
    // when its animation starts.
    launch {
        animateDismissOffsetX(
            dismissAnimOffsetX,
            offsetX,
            offsetXIndexAndValueMu
        )
    }
    launch {
        animateDismissOffsetY(
            dismissAnimOffsetY,
            offsetY,
            offsetXIndexAndValueMu
        )
    }
    launch {
        animateDismissTo(dismissAnimScaleX, scaleX)
    }
    launch {
        animateDismissTo(dismissAnimScaleY, scaleY)
    }
    launch {
        animateDismissTo(dismissAnimAlpha, alpha)
    }
}
