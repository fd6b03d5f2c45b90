/*
 * Defers the subclass's lazyLoad until the fragment is both created and visible, then runs it once
 * per instance. Visibility and creation can arrive in either order, so both callbacks try
 * dispatchLazyLoad.
 */
package com.cyvenor.groot.arch.photo

import android.os.Bundle
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment

/**
 * 懒加载的tab基类，否则会无论需要与否都加载一遍。
 */
abstract class BaseLazyFragment : Fragment() {
    private var isLoaded: Boolean = false
    private var isCreated: Boolean = false

    /**
     * 可见且已创建时才加载，且只加载一次
     */
    fun dispatchLazyLoad() {
        // If setUserVisibleHint(true) arrives before onActivityCreated, this check fails at first,
        // and the load happens later from onActivityCreated.
        if (userVisibleHint && isCreated && !isLoaded) {
            lazyLoad()
            isLoaded = true
        }
    }

    /**
     * 标记已创建，并尝试懒加载
     * @param savedInstanceState Bundle?
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCreated = true
        dispatchLazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        dispatchLazyLoad()
    }

    @UiThread
    abstract fun lazyLoad() // 首次可见时调用
}
