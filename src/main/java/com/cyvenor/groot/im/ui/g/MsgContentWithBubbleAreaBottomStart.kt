package com.cyvenor.groot.im.ui.g

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraint block that links the element's bottom and start edges to the parent's bottom-start
 * corner.
 */
object MsgContentWithBubbleAreaBottomStart : (ConstrainScope) -> Unit {

    override fun invoke(body: ConstrainScope) {
        body.bottom.linkTo(body.parent.bottom)
        body.start.linkTo(body.parent.start)
    }

}
