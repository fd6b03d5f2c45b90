/*
 * Holds one MutableLiveData of T for observers that share this ViewModel.
 */
package com.cyvenor.groot.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ShareViewModel<T> : ViewModel() {
    val liveData = MutableLiveData<T>()
}
