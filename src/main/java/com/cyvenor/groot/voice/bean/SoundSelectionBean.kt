/*
 * Describes one selectable sound option: its type, position, name, introduction, whether it is in
 * use and which customers use it. Equality and hashing cover every field, including the customer
 * list.
 */
package com.cyvenor.groot.voice.bean

class SoundSelectionBean(
    val soundSelectionType: Int = 1,
    val index: Int = 0,
    val soundName: String = "",
    val soundIntroduce: String = "",
    var isCurrentUsing: Boolean = false,
    val customer: List<CustomerUsageBean>? = null
) : BaseRoomBean {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundSelectionBean) return false
        if (this.soundSelectionType != other.soundSelectionType) return false
        if (this.index != other.index) return false
        if (this.soundName != other.soundName) return false
        if (this.soundIntroduce != other.soundIntroduce) return false
        // isCurrentUsing is mutable and compared here, so toggling it changes both equality and
        // the hash; a bean must not be toggled while it is stored as a hash key.
        if (this.isCurrentUsing != other.isCurrentUsing) return false
        // List equality is element-wise through CustomerUsageBean.equals, and a null list differs
        // from an empty one.
        if (this.customer != other.customer) return false
        return true
    }

    override fun hashCode(): Int {
        var result = soundSelectionType
        result = 31 * result + index
        result = 31 * result + soundName.hashCode()
        result = 31 * result + soundIntroduce.hashCode()
        result = 31 * result + isCurrentUsing.hashCode()
        // A null customer list contributes 0 to the hash.
        result = 31 * result + (customer?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SoundSelectionBean(soundSelectionType=$soundSelectionType, index=$index, soundName=$soundName, soundIntroduce=$soundIntroduce, isCurrentUsing=$isCurrentUsing, customer=$customer)"
    }


}
