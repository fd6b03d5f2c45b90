/*
 * Turns a String callback into a no-argument action that passes in the second player's playerId
 * from the fixed RelationDetail.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.groot.base.bean.RelationDetail

internal class OathPlayerTwoSelectAction(
    private val onPlayerTwoSelect: (String) -> Unit,
    private val relationDetail: RelationDetail
) : () -> Unit by {
    onPlayerTwoSelect(relationDetail.playerTwo.playerId)
}
