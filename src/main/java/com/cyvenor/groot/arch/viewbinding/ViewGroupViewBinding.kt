/*
 * Backs a ViewGroup property with a binding that is inflated into that ViewGroup on its first read
 * and reused after that.
 */
package com.cyvenor.groot.arch.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <T : ViewBinding> ViewGroup.viewGroupViewBinding(
    inflate: (LayoutInflater, ViewGroup, Boolean) -> T
): ReadOnlyProperty<ViewGroup, T> =
    object : ReadOnlyProperty<ViewGroup, T> {
        private var binding: T? = null

        override fun getValue(thisRef: ViewGroup, property: KProperty<*>): T {
            return binding ?: let {
                // Passing true attaches the inflated views to thisRef. The cached value belongs to
                // this delegate object, so each delegated property inflates only once.
                binding = inflate.invoke(LayoutInflater.from(thisRef.context), thisRef, true)
                return binding as T
            }
        }
    }
