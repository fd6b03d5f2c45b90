/*
 * Holds one sound's speaker type, sound id and three audio URLs, with equality, hashing and
 * toString built over all five fields.
 */
package com.cyvenor.groot.voice.bean

class SoundAudioBean : BaseRoomBean {
    var speakerType = 0
    var soundId  = 0
    /**
     * All three URLs are lateinit, and equals, hashCode and toString read every one of them. They
     * throw UninitializedPropertyAccessException unless audioUrl, audioUrlHigh and audioUrlMedium
     * have all been assigned first.
     */
    lateinit var audioUrl: String
    lateinit var audioUrlHigh: String
    lateinit var audioUrlMedium: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundAudioBean) return false
        if (this.speakerType != other.speakerType) return false
        if (this.soundId != other.soundId) return false
        if (this.audioUrl != other.audioUrl) return false
        if (this.audioUrlHigh != other.audioUrlHigh) return false
        if (this.audioUrlMedium != other.audioUrlMedium) return false
        return true
    }

    override fun hashCode(): Int {
        var result = speakerType
        result = 31 * result + soundId
        result = 31 * result + audioUrl.hashCode()
        result = 31 * result + audioUrlHigh.hashCode()
        result = 31 * result + audioUrlMedium.hashCode()
        return result
    }

    override fun toString(): String {
        return "SoundAudioBean(speakerType=$speakerType, soundId=$soundId, audioUrl=$audioUrl, audioUrlHigh=$audioUrlHigh, audioUrlMedium=$audioUrlMedium)"
    }
}
