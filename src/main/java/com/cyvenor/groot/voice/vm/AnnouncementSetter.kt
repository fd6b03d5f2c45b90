/*
 * Publishes every announcement resource, whatever its state, by assigning it directly to the view
 * model's announcement source.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.Announcement

internal class AnnouncementSetter(private val model: VoiceRoomLivingViewModel) : suspend (Resource<Announcement>) -> Unit {
    override suspend operator fun invoke(resource: Resource<Announcement>) {
        model.getAnnouncementSource().value = resource
    }
}
