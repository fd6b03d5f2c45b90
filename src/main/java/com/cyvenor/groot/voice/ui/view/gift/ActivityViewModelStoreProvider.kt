/*
 * Supplies the hosting activity's ViewModelStore, read on each call. requireActivity throws if the
 * fragment is not attached.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
