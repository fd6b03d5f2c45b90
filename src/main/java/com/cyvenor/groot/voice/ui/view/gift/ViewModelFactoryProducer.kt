/*
 * Picks the ViewModelProvider.Factory for a lazily resolved owner, using the owner's own default
 * factory when it has one and otherwise the fragment's default.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Invoking this forces ownerLazy to resolve its owner.
     */
    override fun invoke(): ViewModelProvider.Factory =
        ownerLazy.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelProviderFactory else
                fragment.defaultViewModelProviderFactory
        }
}
