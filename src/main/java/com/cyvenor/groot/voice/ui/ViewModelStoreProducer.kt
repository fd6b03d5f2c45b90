/*
 * Returns the activity's ViewModelStore on each invocation, read at call time rather than at
 * construction.
 */
package com.cyvenor.groot.voice.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
