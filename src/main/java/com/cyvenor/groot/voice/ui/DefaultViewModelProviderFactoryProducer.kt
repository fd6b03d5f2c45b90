/*
 * Supplies the activity's default ViewModel factory when invoked, so it is read at call time, not
 * at construction.
 */
package com.cyvenor.groot.voice.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelProviderFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
