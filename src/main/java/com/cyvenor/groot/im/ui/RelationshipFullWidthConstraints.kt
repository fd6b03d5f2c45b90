/*
 * Constrains an element across the full parent width and height, with its top kept 8 dp below the
 * parent's top.
 */
package com.cyvenor.groot.im.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal class RelationshipFullWidthConstraints : (ConstrainScope) -> Unit by {
    it.start.linkTo(it.parent.start)
    it.end.linkTo(it.parent.end)
    it.top.linkTo(it.parent.top, margin = 8.dp)
    it.bottom.linkTo(it.parent.bottom)
}
