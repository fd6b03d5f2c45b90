/*
 * Adds two helpers. One is a flow operator that runs an action per value and swallows any
 * throwable, so one failing value doesn't end collection. The other is a lazy accessor that
 * resolves AppViewModel from the Application's own ViewModelStore.
 */
package com.cyvenor.groot.arch.base

import android.app.Application
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/**
 * 延伸SharedFlow功能，限制Flow消费异常，防止collect终止，底层实现为try/catch包裹
 */
inline fun <T> Flow<T>.onSafeEach(crossinline action: suspend (value: T) -> Unit): Flow<T> =
    onEach {
        // Exceptions from action are caught here, so collection continues with the next value.
        val catchAction: suspend (value: T) -> Unit = {
            try {
                action(it)
            } catch (e: Throwable) {
            }
        }
        catchAction(it)
    }

/**
 * ViewModel范围的Application扩展属性委托
 */
@MainThread
inline fun Application.appViewModels(
): Lazy<AppViewModel> {

    // The Application must implement ViewModelStoreOwner, otherwise the call throws at once,
    // before any lazy value exists.
    val owner: ViewModelStoreOwner = this as? ViewModelStoreOwner
        ?: throw IllegalStateException("Application must implement ViewModelStoreOwner")
    val factoryPromise = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
    val vmClass = AppViewModel::class
    val storeProducer: () -> ViewModelStore = { owner.viewModelStore }
    val factoryProducer: () -> ViewModelProvider.Factory = { factoryPromise }
    // Store and factory are read on first access, so callers on one Application share a single
    // AppViewModel.
    return ViewModelLazy(vmClass, storeProducer, factoryProducer)
}
