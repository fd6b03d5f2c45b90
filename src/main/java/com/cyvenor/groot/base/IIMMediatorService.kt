package com.cyvenor.groot.base

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cyvenor.groot.arch.mediator.ICommonService
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import org.json.JSONObject

/**
 * IM模块中介者模式接口
 */
interface IIMMediatorService : ICommonService {

    /**
     * 发送礼物消息
     */
    fun sendGiftMessage(
        activity: FragmentActivity,
        playerId: String,
        avatar: String,
        blurAvatar: Boolean,
        giftId: String?,
        sendSource: Int,
        resultCallBack: ((result: Result<Map<String, Any>>) -> Unit)?
    )

    /**
     * 获取所有会话
     */
    fun getSessionMessages(): List<SessionMsgWrapperBean>

    /**
     * 邀约一起玩
     */
    fun sendInviteMessage(sessionMsgWrapperBean: SessionMsgWrapperBean, inviteJson: JSONObject?)

    /**
     * 展示礼物发送面板
     */
    fun showGiftPanel(activity: FragmentActivity, giftId: String?)

    /**
     * 展示 IM 聊天页面的 moreActionPopup
     */
    fun showContactsMoreActionPop(
        fm: FragmentManager,
        playerId: String,
        reportSrc: String = "",
        dismissFunc: () -> Unit = {}
    )
}
