/*
 * Decorates a downstream collector so that only resources passing the success or error check are
 * passed on, in arrival order.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.bean.pai.Announcement
import kotlinx.coroutines.flow.FlowCollector

internal class AnnouncementFilterCollector(
    private val collector: FlowCollector<Resource<Announcement>>
) : FlowCollector<Resource<Announcement>> {
    override suspend fun emit(value: Resource<Announcement>) {
        // A resource in any other state is dropped silently and never reaches the wrapped
        // collector.
        if (value.isSuccess() || value.isError()) {
            collector.emit(value)
        }
    }
}
