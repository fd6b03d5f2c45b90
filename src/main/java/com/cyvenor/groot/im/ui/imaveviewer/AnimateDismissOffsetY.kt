/*
 * Animates the vertical dismiss offset over 500 ms with FastOutSlowInEasing, and suspends until
 * the animation ends or is cancelled.
 */
package com.cyvenor.groot.im.ui.imaveviewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal suspend fun animateDismissOffsetY(
    animatable: Animatable<Float, AnimationVector1D>,
    offsetY: Float,
    offsetXIndexAndValueMu: MutableState<Pair<String, Offset>>,
){
    // The target is offsetY minus the stored Offset's y, read once at call time. For example,
    // offsetY 50 and a stored y of 80 give a target of -30.
    animatable.animateTo(
        targetValue = offsetY - offsetXIndexAndValueMu.value.second.y,
        animationSpec = tween(
            durationMillis = 500,
            delayMillis = 0,
            easing = FastOutSlowInEasing
        )
    )
}
