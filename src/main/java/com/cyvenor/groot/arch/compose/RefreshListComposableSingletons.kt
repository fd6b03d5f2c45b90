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
        RefreshStateWidget(state)
    }

    val refreshListHeaderContent: @Composable () -> Unit = {
        LoadingWidget()
    }

    val refreshListFooterContent: @Composable () -> Unit = {
        NoMoreDataWidget()
    }

    val refreshListEmptyContent: @Composable () -> Unit = {
        EmptyDataWidget()
    }

    val refreshListItemContent: @Composable () -> Unit = {
        LoadingWidget()
    }

    val refreshListSpacingContent: @Composable () -> Unit = {
        NoMoreDataWidget()
    }

    val refreshListOverlayContent: @Composable () -> Unit = {
        EmptyDataWidget()
    }
}
