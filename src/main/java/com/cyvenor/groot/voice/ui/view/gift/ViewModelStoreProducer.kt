/*
 * Supplies a ViewModelStore on demand, reading the lazily resolved owner's store only when
 * invoked.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}
