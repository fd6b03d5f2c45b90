/*
 * Emits a '1' update covering an inclusive range, sent as start and count; start 2 with end 5
 * gives count 4.
 */
package com.cyvenor.groot.im.vm

import kotlin.jvm.internal.Ref

class ToggleTopSessionItemAction(
    private val model: MessageListViewModel,
    private val start: Ref.IntRef,
    private val end: Ref.IntRef,
) {
    suspend operator fun invoke() {
        model.updateFlow
            .emit('1' to intArrayOf(start.element, (end.element - start.element) + 1))
    }
}
