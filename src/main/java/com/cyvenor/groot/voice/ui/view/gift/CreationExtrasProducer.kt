/*
 * Resolves the CreationExtras for a ViewModel lookup, preferring a caller-supplied producer over
 * the owner's defaults.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * When extrasProducer is present, ownerLazy is never resolved; otherwise owners without
     * defaults yield CreationExtras.Empty.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: ownerLazy.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelCreationExtras else
                CreationExtras.Empty
        }
}
