/*
 * Draws the ranking header by passing the entries at paged positions 0, 1 and 2 to Top3Widget.
 * WeeklyRankingItem skips those same three positions, so each entry is drawn only once.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.cyvenor.groot.arch.compose.itemOrNull
import com.cyvenor.groot.voice.bean.pai.RankData

private class WeeklyRankingTop3ItemAlt(
    private val items: LazyPagingItems<RankData>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The order of the arguments decides which entry appears in which place: position 0 is
        // first, then 1, then 2.
        Top3Widget(
            items.itemOrNull(0),
            items.itemOrNull(1),
            items.itemOrNull(2),
        )
    }
}
