/*
 * Describes one AINS sound option by type, name, subtitle and a mutable mode. The mode defaults to
 * -1, and equality and hashing cover all four fields.
 */
package com.cyvenor.groot.voice.bean

class AINSSoundsBean(
    val soundType: Int = 1,
    val soundName: String = "",
    val soundSubName: String = "",
    var soundMode: Int = -1
) : BaseRoomBean {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AINSSoundsBean) return false
        // soundMode is mutable and takes part in both equals and hashCode, so it must not change
        // while the bean is a key in a hash-based set or map.
        if (this.soundType != other.soundType ||
            this.soundName != other.soundName ||
            this.soundSubName != other.soundSubName ||
            this.soundMode != other.soundMode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = soundType
        result = 31 * result + soundName.hashCode()
        result = 31 * result + soundSubName.hashCode()
        result = 31 * result + soundMode
        return result
    }

    override fun toString(): String {
        return "AINSSoundsBean(soundType=$soundType, soundName=$soundName, soundSubName=$soundSubName, soundMode=$soundMode)"
    }


}
