/*
 * Centres an element vertically between ref's top and bottom and ends it 80 dp before the given
 * vertical anchor. If the player-two start constraint uses the same anchor, the two elements are
 * kept 160 dp apart.
 */
package com.cyvenor.groot.im.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class OathPlayerOneEndConstraint(
    private val ref: ConstrainedLayoutReference,
    private val anchor: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit by {
    it.linkTo(ref.top, ref.bottom)
    it.end.linkTo(anchor, margin = 80.dp)
}
