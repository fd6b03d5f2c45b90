package com.cyvenor.groot.im.ui.g

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraint block that links the element's bottom and end edges to the parent's bottom-end
 * corner.
 */
object MsgContentWithBubbleAreaBottomEnd : (ConstrainScope) -> Unit {

    override fun invoke(body: ConstrainScope) {
        body.bottom.linkTo(body.parent.bottom)
        body.end.linkTo(body.parent.end)
    }

}
