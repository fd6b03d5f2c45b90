/*
 * Reads the navigation-bar height from the framework dimension resource. It reports 0, or false,
 * when the resource is undefined.
 */
package com.cyvenor.groot.voice.ext

import android.content.Context

/**
 * 获取虚拟导航栏高度
 */
val Context.navBarHeight: Int
    get() {
        // getIdentifier returns 0 when the framework has no such dimension.
        val resourceId: Int = navBarResId
        return if (resourceId != 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

/**
 * 获取虚拟导航栏ID
 */
val Context.navBarResId
    get() = resources.getIdentifier("navigation_bar_height", "dimen", "android")

/**
 * 判断是否有虚拟导航栏
 */
val Context.hasNavBar
    /**
     * The getter is exposed to Java as hasNavBar. It is true whenever the dimension is defined.
     */
    @JvmName("hasNavBar")
    get() = navBarResId != 0
