/*
 * Pins an element to the parent's top-end corner by linking its end and top edges.
 */
package com.cyvenor.groot.im.ui

import androidx.constraintlayout.compose.ConstrainScope

internal class RelationshipEndTopConstraints : (ConstrainScope) -> Unit by {
    it.end.linkTo(it.parent.end)
    it.top.linkTo(it.parent.top)
}
