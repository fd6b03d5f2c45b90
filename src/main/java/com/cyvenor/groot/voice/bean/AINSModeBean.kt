/*
 * Holds one AINS mode choice as a serializable room bean: its type, a display name and a mutable
 * mode number that defaults to 1.
 */
package com.cyvenor.groot.voice.bean

class AINSModeBean(
    val type: AINSType = AINSType.AINS_Default,
    val anisName: String = "",
    var anisMode: Int = 1
) : BaseRoomBean {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AINSModeBean) return false
        // Equality looks at type alone, so two beans with the same type but different anisName or
        // anisMode compare equal.
        return this.type == other.type
    }

    override fun hashCode(): Int {
        return type.ordinal
    }

    override fun toString(): String {
        return "AINSModeBean(type=$type, anisName=$anisName, anisMode=$anisMode)"
    }
}
