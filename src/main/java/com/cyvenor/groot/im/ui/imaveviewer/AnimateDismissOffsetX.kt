/*
 * Animates the horizontal dismiss offset over 500 ms with FastOutSlowInEasing, and suspends until
 * the animation ends or is cancelled.
 */
package com.cyvenor.groot.im.ui.imaveviewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal suspend fun animateDismissOffsetX(
    animatable: Animatable<Float, AnimationVector1D>,
    offsetX: Float,
    offsetXIndexAndValueMu: MutableState<Pair<String, Offset>>,
){
    // The target is offsetX minus the stored Offset's x, read once at call time. For example,
    // offsetX 300 and a stored x of 120 give a target of 180.
    animatable.animateTo(
        targetValue = offsetX - offsetXIndexAndValueMu.value.second.x,
        animationSpec = tween(
            durationMillis = 500,
            delayMillis = 0,
            easing = FastOutSlowInEasing
        )
    )
}
