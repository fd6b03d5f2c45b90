/*
 * Turns a String callback into a no-argument action that passes in the first player's playerId
 * from the fixed RelationDetail.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.groot.base.bean.RelationDetail

internal class OathPlayerOneSelectAction(
    private val onPlayerOneSelect: (String) -> Unit,
    private val relationDetail: RelationDetail
) : () -> Unit by {
    onPlayerOneSelect(relationDetail.playerOne.playerId)
}
