/*
 * Draws one ranking row for a lazy-list position, showing only loaded entries from the fourth
 * onward through RankItemWidget.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.cyvenor.groot.voice.bean.pai.RankData

class WeeklyRankingItem(
    private val items: LazyPagingItems<RankData>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The item is read before the top-3 check, so positions 0 to 2 are still read through the
        // paged list.
        val item = items[index]
        // A placeholder that is not loaded yet draws nothing for this position.
        if (item != null) {
            // The first three entries are shown by the top-3 header instead
            if (index in 0 until 3) {
                return
            }
            // Index 2 returns early with no output, while index 3 reaches this line and draws its
            // row.
            RankItemWidget(item)
        }
    }
}
