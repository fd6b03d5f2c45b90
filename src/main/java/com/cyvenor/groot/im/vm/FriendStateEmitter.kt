/*
 * Emits '0' paired with the shared counter's value, read when run executes rather than at
 * construction.
 */
package com.cyvenor.groot.im.vm

import kotlin.jvm.internal.Ref

private class FriendStateEmitter(
    private val model: MessageListViewModel,
    private val ref: Ref.IntRef,
) {
    suspend fun run() {
        model.updateFlow.emit('0' to intArrayOf(ref.element))
    }
}
