/*
 * Centres an element horizontally on ref and puts its top 4 dp below ref's top edge, so it
 * overlays ref's upper part.
 */
package com.cyvenor.groot.im.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class OathCenterBelowConstraints(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit by {
    it.centerHorizontallyTo(ref)
    it.top.linkTo(ref.top, margin = 4.dp)
}
