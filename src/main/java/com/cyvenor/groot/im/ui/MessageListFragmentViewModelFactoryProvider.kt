/*
 * Supplies the host activity's default ViewModelProvider.Factory, pairing with the activity-scoped
 * store; requireActivity throws when the fragment is detached.
 */
package com.cyvenor.groot.im.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class MessageListFragmentViewModelFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
