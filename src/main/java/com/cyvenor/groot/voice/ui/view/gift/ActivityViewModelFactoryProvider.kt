/*
 * Supplies the hosting activity's default ViewModel factory at call time. requireActivity throws
 * while the fragment is detached.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
