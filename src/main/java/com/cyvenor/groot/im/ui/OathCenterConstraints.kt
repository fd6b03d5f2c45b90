/*
 * Centres an element on ref in both directions: horizontally with centerHorizontallyTo, and
 * vertically by tying its top and bottom to ref's.
 */
package com.cyvenor.groot.im.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class OathCenterConstraints(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit by {
    it.centerHorizontallyTo(ref)
    it.top.linkTo(ref.top)
    it.bottom.linkTo(ref.bottom)
}
