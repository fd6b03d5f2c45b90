/*
 * A FrameLayout wrapping one full-size container with a fixed id, into which setContentFragment
 * swaps a fragment while remembering the url and FragmentManager.
 */
package com.cyvenor.diana.sdk.page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cyvenor.diana.R

class PageNative constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context,attrs,defStyleAttr) {
    private var fragmentContainer: FrameLayout
    var url: String = ""
    private var fragmentManager: FragmentManager? = null

    init {
        fragmentContainer = FrameLayout(context)
        // The replace in setContentFragment finds this container by this id.
        fragmentContainer.id = R.id.content_container
        addView(fragmentContainer,LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT))
    }


    fun setContentFragment(url: String, fragmentManager: FragmentManager, f: Fragment) {
        this.url = url
        this.fragmentManager = fragmentManager
        // The replace runs at once, even after state is saved, and tags the fragment with its
        // class's simple name.
        fragmentManager.beginTransaction().replace(R.id.content_container,f,f::class.java.simpleName).commitNowAllowingStateLoss()
    }
}
