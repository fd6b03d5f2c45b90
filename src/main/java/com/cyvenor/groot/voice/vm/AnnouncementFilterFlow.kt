/*
 * Wraps an announcement flow so each collection subscribes through an AnnouncementFilterCollector.
 * The downstream collector therefore sees only success and error resources.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.Announcement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AnnouncementFilterFlow(
    private val flow: Flow<Resource<Announcement>>
) : Flow<Resource<Announcement>> {
    override suspend fun collect(collector: FlowCollector<Resource<Announcement>>) {
        flow.collect(AnnouncementFilterCollector(collector))
    }
}
