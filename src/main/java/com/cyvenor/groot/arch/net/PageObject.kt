/*
 * Holds one page of results together with paging state; toDataResponse treats a null or empty list
 * as an empty response.
 */
package com.cyvenor.groot.arch.net

import androidx.annotation.Keep

@Keep
data class PageObject<T>(
    val page: Int = 1,
    val pageSize: Int = 20,
    val hasNext: Boolean = false,
    val lastId: String = "",
    val extendParams: String = "",
    val list: List<T?>? = emptyList()
)
