/*
 * Creation extras fallback chain: the given function's non-null result, else the lazy owner's
 * default extras if it provides a default factory, else CreationExtras.Empty.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class FragmentCreationExtrasProvider(
    private val function: (() -> CreationExtras)?,
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = function?.invoke()
        ?: (lazy.value.let { if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelCreationExtras else CreationExtras.Empty })
}
