/*
 * Returns the view model's relation detail Result for the given player id unchanged.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.groot.base.bean.RelationDetail

private suspend fun IMSessionChatActivity.fetchRelationResult(playerId: String): Result<RelationDetail> =
    viewModel.fetchRelationDetail(playerId)
