/*
 * Returns the fragment captured at construction, unchanged, on every call.
 */
package com.cyvenor.groot.voice.ui.view.gift

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
