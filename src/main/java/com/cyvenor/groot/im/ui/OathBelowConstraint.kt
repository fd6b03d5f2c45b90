/*
 * Centres an element horizontally between ref's start and end. Its top sits 4 dp above ref's
 * bottom, so the two overlap by that much.
 */
package com.cyvenor.groot.im.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class OathBelowConstraint(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit by {
    it.linkTo(ref.start, ref.end)
    it.top.linkTo(ref.bottom, margin = (-4).dp)
}
