package com.cyvenor.groot.im.ui.g

import androidx.constraintlayout.compose.ConstrainScope

/**
 * ConstraintLayout constraint block that links all four edges to the parent, so the element spans
 * the parent's full area.
 */
object MsgContentWithBubbleAreaAll : (ConstrainScope) -> Unit {

    override fun invoke(body: ConstrainScope) {
        body.top.linkTo(body.parent.top)
        body.bottom.linkTo(body.parent.bottom)
        body.start.linkTo(body.parent.start)
        body.end.linkTo(body.parent.end)
    }

}
