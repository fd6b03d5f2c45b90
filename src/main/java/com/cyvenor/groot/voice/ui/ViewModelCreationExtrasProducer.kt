/*
 * Produces CreationExtras on invocation, using the supplied producer's result when the producer
 * exists and returns non-null, and otherwise the activity's default extras.
 */
package com.cyvenor.groot.voice.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
