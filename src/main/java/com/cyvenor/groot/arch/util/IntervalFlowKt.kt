/*
 * Builds a cold flow that emits a value, waits the interval, then swaps in block's result,
 * repeating until count emissions or forever when count is null.
 */
package com.cyvenor.groot.arch.util

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 注：该函数按固定间隔循环发射数据，count 为空时无限循环
 * 带有数据携带的能力，每次循环通过 block 更新数据，避免了内部手动管理数据的问题
 */
fun <T> intervalFlowWithState(
    initial: T,
    interval: Long,
    startDelay: Long = 0,
    count: Long? = null,
    block: (T) -> T
): Flow<T> {
    return flow {
        if (startDelay > 0) {
            delay(startDelay)
        }
        var data = initial
        var emittedCount = 0L
        while (true) {
            // A count of zero or less emits nothing; with count 2, block still runs after the
            // second emit.
            if (count != null && emittedCount >= count) {
                break
            }
            emit(data)
            delay(interval)
            data = block(data)
            emittedCount++
        }
    }
}
