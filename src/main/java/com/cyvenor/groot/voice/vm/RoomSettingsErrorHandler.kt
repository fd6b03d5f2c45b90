/*
 * Receives a failure from the room-settings flow and does nothing with it, emitting no value to
 * the collector.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import kotlinx.coroutines.flow.FlowCollector

internal class RoomSettingsErrorHandler : suspend (FlowCollector<Resource<RoomSetting>>, Throwable) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Resource<RoomSetting>>, e: Throwable) {}
}
