/*
 * Copies a friend record's id, nickname, avatar and sex into a new MgImUser, hands it to the IM
 * SDK, then refreshes the chat's user info.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.im.sdk.base.dao.entity.MgImUser
import com.cyvenor.im.sdk.manager.MgImSdk

/**
 * 更新会话对方用户资料
 */
private fun IMSessionChatActivity.updateChatUserInfo(bean: ImFriendBean) {
    val imUser = MgImUser().apply {
        // The friend's playerId becomes the SDK userId.
        userId = bean.playerId
        nickName = bean.nickName
        avatar = bean.avatar
        gender = bean.sex
    }
    MgImSdk.getInstance().updateUserInfo(imUser)
    updateTitle()
}
