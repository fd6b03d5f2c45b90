/*
 * Calls the wrapped owner function afresh on each invoke, and nothing is cached.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerFunctionProvider(
    private val function: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = function()
}
