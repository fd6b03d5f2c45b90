/*
 * Ends a launched job and its scope together when the Compose effect holding this result is
 * disposed.
 */
package com.cyvenor.groot.view

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class NoPauseDisposer(
    private val job: Job,
    private val scope: CoroutineScope
) : DisposableEffectResult {
    override fun dispose() {
        Log.d("siy", "onDispose")
        job.cancel()
        // Cancelling the scope also stops any other coroutines started in it.
        scope.cancel()
    }
}
