/*
 * Removes a view from its parent ViewGroup; a null view or a parent that is not a ViewGroup is
 * ignored.
 */
package com.cyvenor.groot.base.giftplayer

import android.view.View
import android.view.ViewGroup

fun detach(view: View?) {
    detachFromParent(view)
}

fun detachFromParent(view: View?) {
    // 从父容器中移除
    (view?.parent as? ViewGroup)?.removeView(view)
}
