/*
 * A MediatorLiveData fed by one source at a time: setSource drops the previous source and relays
 * the new one's values, so observers stay attached while each load swaps what they see.
 */
package com.cyvenor.groot.arch.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class SingleSourceLiveData<T> : MediatorLiveData<T>() {

    private var lastSource: LiveData<T>? = null

    fun setSource(source: LiveData<T>) {
        if (lastSource === source) return
        lastSource?.let { removeSource(it) }
        lastSource = source
        addSource(source) { value = it }
    }
}
