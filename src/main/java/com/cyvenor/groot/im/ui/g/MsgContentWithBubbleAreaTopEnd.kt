package com.cyvenor.groot.im.ui.g

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraint block that links top and end edges to the parent, anchoring the top-end corner.
 */
object MsgContentWithBubbleAreaTopEnd : (ConstrainScope) -> Unit {

    override fun invoke(body: ConstrainScope) {
        body.top.linkTo(body.parent.top)
        body.end.linkTo(body.parent.end)
    }

}
