/*
 * A fragment with no layout or behaviour beyond the Fragment base class.
 */
package com.cyvenor.groot.ui.main

import androidx.fragment.app.Fragment

class EmptyFragment : Fragment()
