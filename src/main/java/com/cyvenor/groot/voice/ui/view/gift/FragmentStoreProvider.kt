/*
 * Returns the store of a lazily resolved owner. The first call initializes the Lazy, and later
 * calls reuse it.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class FragmentStoreProvider(
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = lazy.value.viewModelStore
}
