/*
 * Holds one page of results with nullable paging fields, where hasNext says whether more pages
 * remain.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

@Keep
data class PageWrapper<T>(
    /**
     * 是否还有下一页：
     *
     * true表示还有更多数据可供加载
     *
     *false表示已经是最后一页
     */
    val hasNext: Boolean,
    val page: Int?,
    val pageSize: Int?,
    val list: List<T>?
)
