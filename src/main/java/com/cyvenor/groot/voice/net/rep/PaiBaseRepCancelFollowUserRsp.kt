/*
 * Unfollows a user: invoke wraps targetPlayerId in a one-entry map and returns the ApiResponse of
 * String from rep.apiService.cancelFriendFollow.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

/**
 * Description: 取关用户
 */
internal class PaiBaseRepCancelFollowUserRsp(
        private val rep: PaiBaseRep,
        private val targetPlayerId: String,
) {

    suspend operator fun invoke(): ApiResponse<String> {
        val map = mapOf(
                "targetPlayerId" to targetPlayerId,
        )
        return rep.apiService.cancelFriendFollow(map)
    }

}
