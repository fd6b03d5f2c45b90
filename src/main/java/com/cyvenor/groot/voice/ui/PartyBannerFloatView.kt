/*
 * Shows and hides a floating party banner over the chatroom activity's content view. The first
 * show builds a floating scope control around a BannerFloatingView, stores it as a tag on the
 * content view and shows it. Later shows reuse that tagged control. Hiding looks up the same tag,
 * so it does nothing before the first show. Closing the banner records floatBannerShow = false in
 * the shared float-window state, which makes every later show call return early.
 */
package com.cyvenor.groot.voice.ui

import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.getContentView
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.Banner
import com.cyvenor.groot.voice.global.VoiceRoomFloatWindowManager
import com.cyvenor.groot.voice.ui.view.BannerFloatingView
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.helper.FxScopeHelper
import com.petterp.floatingx.listener.control.IFxScopeControl

/**
 * 加在房间界面隐藏状态栏的ContentView上
 */

//目前是按照需求隐藏是直接将依附view直接隐藏，一般此view不出则不出，不会再设计复杂的状态
fun hidePartyBanner(act: ChatroomLiveActivity) {
    val rootView = act.getContentView()
    val partyBannerScopeControl =
        rootView?.getTag(R.id.voice_banner_float_view_tag) as? IFxScopeControl
    partyBannerScopeControl?.hide()
}

// 控件缓存在根布局的tag上，已创建则直接显示
fun showPartyBanner(act: ChatroomLiveActivity, banners: List<Banner>) {
    val state = VoiceRoomFloatWindowManager.uiState
    // A null state does not block showing; only an explicit false does.
    if (state!=null && !state.floatBannerShow){
        return
    }
    val rootView = act.getContentView()
    val allPkScopeControl =
        rootView?.getTag(R.id.voice_banner_float_view_tag) as? IFxScopeControl
    if (allPkScopeControl == null) {
        val alPkScopeControl = FxScopeHelper.Builder().apply {
            val allPkFloatingView = BannerFloatingView(act)
            allPkFloatingView.setupBanner(act,banners)
            allPkFloatingView.onCloseClick = {
                VoiceRoomFloatWindowManager.updateUiState {
                    copy(floatBannerShow = false)
                }
                hidePartyBanner(act)
            }
            allPkFloatingView.onBannerItemClick = { banner ->
                val service = Mediator.getService(IGrootBaseMediatorService::class.java)
                service?.openH5OrScheme(
                    act,
                    banner.url
                )
            }
            setLayoutView(allPkFloatingView)
            setGravity(FxGravity.RIGHT_OR_BOTTOM)
            setOffsetXY(dpToPx(-14F),dpToPx(-105F))
            setDisplayMode(FxDisplayMode.DisplayOnly)
        }.build().toControl(act)
        // If the content view is null, the control is shown but not cached, so each call builds a
        // new one.
        rootView?.setTag(R.id.voice_banner_float_view_tag, alPkScopeControl)
        alPkScopeControl.show()
    } else {
        allPkScopeControl.show()
    }
}
