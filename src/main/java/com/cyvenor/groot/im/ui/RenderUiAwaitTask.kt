/*
 * Suspends until the given deferred finishes, rethrowing its failure if it failed.
 */
package com.cyvenor.groot.im.ui

import kotlinx.coroutines.Deferred

internal class RenderUiAwaitTask(
    private val deferred: Deferred<Unit>,
) {

    suspend operator fun invoke() {
        deferred.await()
    }
}
