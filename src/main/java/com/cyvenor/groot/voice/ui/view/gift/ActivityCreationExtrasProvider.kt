/*
 * Supplies creation extras: the given function's non-null result first, otherwise the hosting
 * activity's default extras. The fallback needs an attached fragment.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val function: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = function?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
