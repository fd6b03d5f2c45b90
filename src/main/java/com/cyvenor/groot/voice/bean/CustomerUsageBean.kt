/*
 * Pairs an optional name with a drawable resource id for an avatar, with value equality over both
 * fields.
 */
package com.cyvenor.groot.voice.bean

import androidx.annotation.DrawableRes

class CustomerUsageBean(
    val name: String? = "",
    @DrawableRes val avatar: Int = 0
) : BaseRoomBean {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomerUsageBean) return false
        if (this.name != other.name) return false
        if (this.avatar != other.avatar) return false
        return true
    }

    override fun hashCode(): Int {
        // name may be null, and Kotlin's nullable hashCode gives 0 then; for example, a null name
        // with avatar 5 hashes to 5.
        var result = name.hashCode()
        result = 31 * result + avatar
        return result
    }

    override fun toString(): String {
        return "CustomerUsageBean(name=$name, avatar=$avatar)"
    }


}
