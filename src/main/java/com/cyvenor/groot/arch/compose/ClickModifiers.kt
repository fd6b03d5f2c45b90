/*
 * The click modifiers and colour helpers the screens call by several names. A click without
 * effect is a clickable with no indication, so a tap shows no ripple (clickableWithRipple keeps the
 * theme's); debounceClickable is clickLimit. rgb, rgba, rgbaColor and colorWithAlpha all pack
 * components through colorFromArgb.
 */
package com.cyvenor.groot.arch.compose

import androidx.compose.foundation.clickable as foundationClickable
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color

/**
 * composed gives each call site its own remembered interaction source; indication null means no
 * visual feedback on press, and enabled false ignores taps.
 */
fun Modifier.noRippleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier = composed {
    foundationClickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * This alias and the others down to clickableModifier all call noRippleClickable with enabled left
 * true, so none of them can disable the click.
 */
fun Modifier.clickableNoEffect(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

fun Modifier.customClickable(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

fun Modifier.onClick(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

fun Modifier.withClick(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

/**
 * The foundation clickable is imported as foundationClickable, so within this file the name
 * clickable means this no-ripple version.
 */
fun Modifier.clickable(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

fun Modifier.click(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

fun Modifier.clickableWithoutRipple(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

fun Modifier.clickableArea(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

fun Modifier.clickableItem(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

fun Modifier.clickableAction(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

fun Modifier.clickableModifier(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

/** A click that shows the theme's indication (ripple). */
fun Modifier.clickableWithRipple(onClick: () -> Unit): Modifier = composed {
    // LocalIndication.current is read inside composed, so the indication is that of the theme in
    // effect where the modifier is applied.
    foundationClickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = LocalIndication.current,
        onClick = onClick
    )
}

/**
 * Passes enabled and onClick straight to clickLimit.
 */
fun Modifier.debounceClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier = clickLimit(enabled, onClick = onClick)

/**
 * rgb passes no alpha, so colorFromArgb's own default applies; rgba, colorWithAlpha and rgbaColor
 * pass 1.0f unless an alpha is given.
 */
fun rgb(red: Int, green: Int, blue: Int): Color = colorFromArgb(red, green, blue)

fun rgba(red: Int, green: Int, blue: Int, alpha: Float = 1.0f): Color = colorFromArgb(red, green, blue, alpha)

fun colorWithAlpha(red: Int, green: Int, blue: Int, alpha: Float = 1.0f): Color = colorFromArgb(red, green, blue, alpha)

fun rgbaColor(red: Int, green: Int, blue: Int, alpha: Float = 1.0f): Color = colorFromArgb(red, green, blue, alpha)
