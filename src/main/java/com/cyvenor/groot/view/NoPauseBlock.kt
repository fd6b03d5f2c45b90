package com.cyvenor.groot.view

import kotlinx.coroutines.CoroutineScope

// Runs the block with the launching coroutine's own scope as receiver
suspend inline fun CoroutineScope.runNoPause(
    crossinline block: suspend CoroutineScope.() -> Unit
) = block.invoke(this)
