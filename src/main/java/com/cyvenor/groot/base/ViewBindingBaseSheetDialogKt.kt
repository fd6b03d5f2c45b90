package com.cyvenor.groot.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * A bottom sheet whose content is a view binding. Subclasses inflate it in createBinding or
 * inflateBinding (createBinding falls back to inflateBinding); onCreateView keeps it in binding
 * and returns its root.
 */
abstract class ViewBindingBaseSheetDialog<VB : ViewBinding> : BaseBottomSheetDialog() {

    lateinit var binding: VB

    open fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB? = null

    open fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB? = inflateBinding(inflater, container)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        createBinding(inflater, container)?.also { binding = it }?.root

    fun dismissWithReason(dismissType: DismissType) = dismissWith(dismissType)
}
