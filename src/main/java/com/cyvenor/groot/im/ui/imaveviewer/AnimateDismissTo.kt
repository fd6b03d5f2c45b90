/*
 * Animates any Float Animatable straight to the given target over 500 ms with FastOutSlowInEasing.
 * The caller uses it for scale and alpha.
 */
package com.cyvenor.groot.im.ui.imaveviewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateDismissTo(
    animatable: Animatable<Float, AnimationVector1D>,
    targetValue: Float,
){
    // If the animation is interrupted, animateTo throws CancellationException and the value stays
    // where it stopped.
    animatable.animateTo(
        targetValue = targetValue,
        animationSpec = tween(
            durationMillis = 500,
            delayMillis = 0,
            easing = FastOutSlowInEasing
        )
    )
}
