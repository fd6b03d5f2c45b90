package com.cyvenor.groot.arch.photo

object Utils {

    /** True when [str] is a non-empty run of decimal digits. */
    @JvmStatic
    fun isNumeric(str: String?): Boolean = !str.isNullOrEmpty() && str.all { it in '0'..'9' }
}
