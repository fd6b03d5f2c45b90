/*
 * Opens and closes the gift-sending bottom dialog for a mini-app. Both paths choose the activity
 * to act on the same way: the top of ActivityStackManager's stack when it differs from the Diana
 * facade's activity, otherwise that facade activity. Showing needs a playerId; when the avatar or
 * nickname is absent it fetches both from the IM service's friend detail inside the activity's
 * lifecycle scope before showing. Closing looks the dialog up by its fragment tag and dismisses
 * it.
 */
package com.cyvenor.groot.third.diana

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvenor.diana.sdk.api.AbsLocalApiModule
import com.cyvenor.diana.sdk.api.error.common.CommonApiError
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.net.imServiceRepo
import com.cyvenor.groot.voice.ui.view.gift.GiftPropBottomDialog
import org.json.JSONObject

class ApiForSendGiftModule : AbsLocalApiModule() {

    override fun apis(): Array<String?> {
        return arrayOf("showGiftModal", "closeGiftModal")
    }

    /**
     * Replaces a null param with an empty JSONObject, so the opt lookups in showGiftModal see
     * absent keys rather than a null object.
     */
    override fun gainParams(event: String?, param: JSONObject?): JSONObject {
        if (param == null) return JSONObject()
        return param
    }

    override fun inInvoke(facade: IBridge?, event: String?, params: JSONObject?, callback: ICallback?) {
        if (event == "showGiftModal") {
            showGiftModal(params, callback)
        } else if (event == "closeGiftModal") {
            dismissGiftModal(callback)
        }
    }

    fun dismissGiftModal(callback: ICallback?) {
        val dianaActivity = dianaFacade.activity
        // When another activity sits above the mini-app's own activity, that top activity is the
        // one searched for the dialog.
        val top = if (ActivityStackManager.getTopActivity() != dianaActivity) {
            ActivityStackManager.getTopActivity()
        } else {
            dianaActivity
        }
        // Any exception while looking up or dismissing the dialog is swallowed; a
        // non-FragmentActivity or a missing tag simply leaves nothing to dismiss, and success is
        // reported either way.
        try {
            val dialog = top.takeIf { top as? FragmentActivity != null }?.let {
                ((top as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(GiftPropBottomDialog.dialogTag()))
            }?.takeIf { it as? GiftPropBottomDialog != null }
            (dialog as? GiftPropBottomDialog)?.dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
        callback?.onSuccess(null)
    }

    fun showGiftModal(params: JSONObject?, callback: ICallback?) {
        val dianaActivity = dianaFacade.activity
        val top = if (ActivityStackManager.getTopActivity() != dianaActivity) {
            ActivityStackManager.getTopActivity()
        } else {
            dianaActivity
        }
        (top as? FragmentActivity)?.apply {
            val playerId = params?.optString("playerId", "")
            val avatar = params?.optString("avatar", "")
            val nickName = params?.optString("nickname", "")
            // optInt falls back to -1 when sendSource is missing or not numeric.
            val sendSource = params?.optInt("sendSource", -1) ?: -1
            if (!playerId.isNullOrEmpty()) {
                // Both avatar and nickname must be non-empty to show the dialog at once; otherwise
                // they are fetched from the service by playerId.
                if (!avatar.isNullOrEmpty() && !nickName.isNullOrEmpty()) {
                    GrootIMHelper.sendGift(this, playerId, avatar, nickName, sendSource)
                    callback?.onSuccess(null)
                } else {
                    // launchWhenCreated holds the request until the activity is at least CREATED,
                    // and the dialog is then shown from within that coroutine using the fetched
                    // values.
                    lifecycleScope.launchWhenCreated {
                        val response = BaseApp.getApp().imServiceRepo.friendDetail(playerId)
                        val avatarLocal = response.data?.avatar
                        val nickNameLocal = response.data?.nickName
                        if (!avatarLocal.isNullOrEmpty() && !nickNameLocal.isNullOrEmpty()) {
                            GrootIMHelper.sendGift(this@apply, playerId, avatarLocal, nickNameLocal, sendSource)
                        } else {
                            callback?.onApiError(CommonApiError(-1, "params error"))
                            return@launchWhenCreated
                        }
                        callback?.onSuccess(null)
                    }
                }
            } else {
                // An empty or missing playerId is reported as a params error, and no dialog is
                // shown.
                if (callback != null) {
                    callback.onApiError(CommonApiError(-1, "params error"))
                }
            }
        } ?: kotlin.run {
            if (callback != null) {
                callback.onApiError(CommonApiError(-1, "params error"))
            }
        }
    }
}
