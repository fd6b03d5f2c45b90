/*
 * Centres an element vertically between ref's top and bottom and places its start 80 dp after the
 * given vertical anchor, which is the mirror of the player-one end constraint.
 */
package com.cyvenor.groot.im.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class OathPlayerTwoStartConstraint(
    private val ref: ConstrainedLayoutReference,
    private val anchor: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit by {
    it.linkTo(ref.top, ref.bottom)
    it.start.linkTo(anchor, margin = 80.dp)
}
