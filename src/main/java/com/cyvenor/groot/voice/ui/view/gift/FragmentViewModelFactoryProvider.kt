/*
 * Picks the ViewModel factory: the lazy owner's default factory when it implements
 * HasDefaultViewModelProviderFactory, otherwise the fragment's own default factory. Resolving the
 * owner forces the Lazy.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class FragmentViewModelFactoryProvider(
    private val fragment: Fragment,
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = (lazy.value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory })
}
