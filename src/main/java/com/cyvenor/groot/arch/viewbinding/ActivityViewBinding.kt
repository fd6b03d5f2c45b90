/*
 * Exposes an activity's view binding as a lazy value. The first read inflates it, can make its
 * root the content view, and gives data bindings the activity as lifecycle owner.
 */
package com.cyvenor.groot.arch.viewbinding

import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

fun <VB : ViewBinding> ComponentActivity.activityViewBinding(
    inflate: (LayoutInflater) -> VB,
    setContentView: Boolean = true
): Lazy<VB> =
    lazy(LazyThreadSafetyMode.NONE) {
        inflate.invoke(layoutInflater).apply {
            if (setContentView) {
                setContentView(this.root)
            }
            if (this is ViewDataBinding) {
                this.lifecycleOwner = this@activityViewBinding
            }
        }
    }
