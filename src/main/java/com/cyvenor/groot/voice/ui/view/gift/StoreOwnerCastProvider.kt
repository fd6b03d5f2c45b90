/*
 * Forwards to the wrapped owner function on every call, with no caching.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerCastProvider(
    private val function: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = function()
}
