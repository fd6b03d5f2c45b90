/*
 * Ends a PageRefreshLayout's refresh or load-more: finishWithEmpty shows the empty layout when its
 * list holds no rows, finishRefreshNoError ends without the error layout, finishRefreshError shows it.
 */
package com.cyvenor.groot.arch

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout

fun PageRefreshLayout.finishWithEmpty() {
    val rows = children.filterIsInstance<RecyclerView>().firstOrNull()?.adapter?.itemCount ?: 0
    if (rows == 0) showEmpty() else finish(true, enableLoadMore)
}

fun PageRefreshLayout.finishRefreshNoError() = finish(true, enableLoadMore)

fun PageRefreshLayout.finishRefreshError() = showError()
