/*
 * Supplies shared composable lambdas for the slots of a refreshing list, each delegating to one
 * widget call, so several slots reuse the loading, no-more-data or empty widget.
 */
package com.cyvenor.groot.arch.compose

import androidx.compose.runtime.Composable

object RefreshListComposableSingletons {
    /**
     * Only slot taking an argument; the pull state goes straight to the widget.
     */
    val pullRefreshStateContent: @Composable (PullRefreshState) -> Unit = { state ->
        callRefreshStateWidget(state)
    }

    val refreshListHeaderContent: @Composable () -> Unit = {
        callLoadingWidget()
    }

    val refreshListFooterContent: @Composable () -> Unit = {
        callNoMoreDataWidget()
    }

    val refreshListEmptyContent: @Composable () -> Unit = {
        callEmptyDataWidget()
    }

    val refreshListItemContent: @Composable () -> Unit = {
        callLoadingWidget()
    }

    val refreshListSpacingContent: @Composable () -> Unit = {
        callNoMoreDataWidget()
    }

    val refreshListOverlayContent: @Composable () -> Unit = {
        callEmptyDataWidget()
    }
}
