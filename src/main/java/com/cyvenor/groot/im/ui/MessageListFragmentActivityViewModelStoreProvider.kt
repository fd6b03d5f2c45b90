/*
 * Supplies the host activity's ViewModelStore, so view models resolved with it are shared at
 * activity scope; requireActivity throws when the fragment is detached.
 */
package com.cyvenor.groot.im.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class MessageListFragmentActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
