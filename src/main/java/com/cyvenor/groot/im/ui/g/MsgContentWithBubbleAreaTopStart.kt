package com.cyvenor.groot.im.ui.g

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraint block that links the element's top and start edges to the parent's top-start corner.
 */
object MsgContentWithBubbleAreaTopStart : (ConstrainScope) -> Unit {

    override fun invoke(body: ConstrainScope) {
        body.top.linkTo(body.parent.top)
        body.start.linkTo(body.parent.start)
    }

}
