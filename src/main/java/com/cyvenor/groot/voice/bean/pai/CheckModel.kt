/*
 * Pairs any value with selection and visibility flags, both false by default.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class CheckModel<T>(
    var isChecked: Boolean = false,
    var data: T,
    var visibility: Boolean = false
) {

    /**
     * Keeps both flags and puts dataCopy's result in place of data.
     */
    fun copyData(dataCopy: (T) -> T): CheckModel<T> {
        return copy(
            data = dataCopy(data)
        )
    }
}
