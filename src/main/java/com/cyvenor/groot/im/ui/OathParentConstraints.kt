/*
 * Links all four edges of an element to the matching parent edges, so it is centred in the parent
 * on both axes.
 */
package com.cyvenor.groot.im.ui

import androidx.constraintlayout.compose.ConstrainScope

internal class OathParentConstraints : (ConstrainScope) -> Unit by {
    it.start.linkTo(it.parent.start)
    it.end.linkTo(it.parent.end)
    it.top.linkTo(it.parent.top)
    it.bottom.linkTo(it.parent.bottom)
}
