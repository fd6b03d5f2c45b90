/*
 * Defers a card-detail render to the fragment; ref.element is read when invoked, so a value set on
 * the ref after construction is used.
 */
package com.cyvenor.groot.im.ui

import android.widget.TextView
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import kotlin.jvm.internal.Ref

internal class RenderSessionItemCardDetailTask(
    private val fragment: MessageListFragment,
    private val ref: Ref.ObjectRef<String>,
    private val session: MgImSession,
    private val view: TextView
) {
    operator fun invoke() {
        fragment.renderCardDetailOf(ref.element,session,view) }

}
