/*
 * Looks up the gift resource when a pid is given, passes its code to the view model's effect
 * display, then caches a welcome system message and refreshes the message list to the latest
 * entry.
 */
package com.cyvenor.groot.voice.ui

import com.cyvenor.groot.voice.bean.pai.SystemNotification
import com.cyvenor.groot.voice.utils.CustomMsgHelper

suspend fun showVeAndVfxNotification(pid:String?,activity:ChatroomLiveActivity, userName: String?, avatarUrl: String?, level: Int?) {
    val cosInfo = if (!pid.isNullOrEmpty()) {
        // 异步获取礼物资源信息
        getSyncGiftResourceByPid(pid)
    } else {
        null
    }
    // Runs even without a pid, passing a null code.
    activity.giftPlayer.playCosEffect(cosInfo?.propID)

    CustomMsgHelper.cacheMessage(
        SystemNotification(
            nickName = userName ?: "",
            playerId = "",
            peerage = level ?: 0,
            content = if (!pid.isNullOrEmpty()) {
                //带pid才走特效打印
                "欢迎"+(userName ?: "")+"乘坐"+(cosInfo?.propName ?: "")+"光临本房间"
            }else{
                (userName ?: "")+" 进入了房间"
            }
        )
    )
    activity.binding.messageView.refreshSelectLast()

}
