/*
 * Carries app-wide events: postEvent pushes any object into a shared flow, and every active
 * collector of eventFlow receives it.
 */
package com.cyvenor.groot.arch.base

import android.app.Application
import androidx.annotation.MainThread
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Description: app全局ViewModel
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * With no replay, events posted while nobody collects are lost. One extra buffer slot with
     * DROP_OLDEST means tryEmit never suspends or fails, and a lagging collector loses the oldest
     * buffered event.
     */
    val eventFlow = MutableSharedFlow<Any>(
        extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    @MainThread
    fun postEvent(data: Any) {
        eventFlow.tryEmit(data)
    }
}
