/*
 * Bridges rewarded video ads between a mini-app and RewardVideoAdActivity. createRewardedVideoAd
 * is handled synchronously: it stores the ad unit id under a fresh random request id and returns
 * that id, which operateRewardedVideoAd later passes back to load or show. Showing launches the ad
 * activity from the top GrootBaseActivity with the stored ad unit id, and the activity result is
 * turned into close or error events. Events go through the EventSender captured from the bridge
 * during create, so create must run before load or show for any event to be sent.
 */
package com.cyvenor.groot.third.diana

import android.content.Intent
import androidx.activity.result.ActivityResult
import com.cyvenor.diana.sdk.api.AbsLocalApiModule
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse
import com.cyvenor.diana.sdk.api.error.common.CommonApiError
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.diana.sdk.service.EventSender
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.GrootBaseActivity
import com.cyvenor.groot.ui.reward.RewardVideoAdActivity
import org.json.JSONObject
import java.util.UUID

class ApiForRewardAdModule : AbsLocalApiModule() {

    override fun apis(): Array<String?> {
        return arrayOf("createRewardedVideoAd", "operateRewardedVideoAd")
    }

    override fun gainParams(event: String?, param: JSONObject?): JSONObject {
        if (param == null) return JSONObject()
        return param
    }

    /**
     * Only operateRewardedVideoAd is handled here, keyed by its type field; other types and other
     * events fall through without touching the callback.
     */
    override fun inInvoke(facade: IBridge?, event: String?, params: JSONObject?, callback: ICallback?) {
        if (event == "operateRewardedVideoAd") {
            val id = params?.optString("id")
            val type = params?.optString("type")
            when (type) {
                "show" -> {
                    showRewardAd(params, callback)
                }
                "load" -> {
                    // load only acknowledges the call and echoes a load event for the given id; it
                    // starts no ad work of its own.
                    callback?.onSuccess(null)
                    eventSender?.let {
                        it.send("onRewardedVideoAddEvent", JSONObject().apply {
                            put("id", id)
                            put("type", "load")
                        }.toString())
                    }
                }
            }
        }
    }

    /**
     * Set from the facade in invokeSync when the facade implements EventSender; it stays null
     * until then, and each later create replaces it. The map below is keyed by the request id
     * handed to the mini-app and holds the adUnitId for it.
     */
    private var eventSender: EventSender? = null

    //缓存当前激励视频调用
    private val adUnitIds: MutableMap<String, String> = mutableMapOf()

    override fun invokeSync(
        facade: IBridge?,
        event: String?,
        param: String?
    ): JsBridgeInvokeResponse? {
        if (event == "createRewardedVideoAd") {
            if (facade is EventSender) {
                eventSender = facade
            }
            // A null param gives a null adUnitId and a missing key gives an empty string; both end
            // in the fail response below.
            val adUnitId = param?.let {
                JSONObject(param).optString("adUnitId")
            }

            return if (adUnitId.isNullOrEmpty()) {
                // 参数检查不通过直接返回失败
                JsBridgeInvokeResponse.fail("adUnitId is null or empty")
            } else {
                // Example: adUnitId "abc" is stored under a new UUID string, and that UUID is
                // returned as the id the mini-app sends back with show.
                val requestId = UUID.randomUUID().toString()
                adUnitIds[requestId] = adUnitId
                JsBridgeInvokeResponse.success(requestId)
            }
        }
        // 其余方式全部返回不支持
        return JsBridgeInvokeResponse.fail("not support")
    }

    fun showRewardAd(params: JSONObject?, callback: ICallback?) {
        val topActivity = ActivityStackManager.getTopActivity()
        val grootBaseActivity = topActivity as? GrootBaseActivity
        val id = params?.optString("id")
        if (id.isNullOrEmpty() || grootBaseActivity == null) {
            callback?.onApiError(CommonApiError(-1, "null exception"))
            return
        }
        grootBaseActivity?.apply {
            val intent = Intent(grootBaseActivity, RewardVideoAdActivity::class.java)
            // remove both reads and drops the entry, so a request id carries its ad unit id into
            // only one launch; showing the same id again puts null under Post_id_key.
            intent.putExtras(androidx.core.os.bundleOf("Post_id_key" to adUnitIds.remove(id)))
            // The lambda passed to launch receives the ad activity's ActivityResult, which
            // onAdResult turns into a bridge event.
            launch(intent) {result ->
                onAdResult(callback = callback, this@ApiForRewardAdModule, id, result)
            }
        }

    }

    companion object {

        /**
         * Maps the ad activity's result codes onto a close or error event sent through
         * bridge.eventSender; with no sender captured, only the callback is answered.
         */
        private fun ApiForRewardAdModule.onAdResult(callback: ICallback?, bridge: ApiForRewardAdModule, id: String?, result: ActivityResult) {
            // A missing result intent or a missing extra both give -1, which falls into the error
            // branch.
            val resultIds = result.data?.getIntExtra("ad_result_key", -1) ?: -1
            val msg = result.data?.getStringExtra("result_err_msg")
            // The callback is always acknowledged first, before the outcome is reported as an
            // event.
            callback?.onSuccess(null)
            when (resultIds) {
                // 3、4 均为关闭，其中 4 表示播放完毕
                3, 4 -> {
                    // Example: code 4 sends close with isEnded true, while code 3 sends close with
                    // isEnded false.
                    val isEnd = (resultIds == 4)
                    bridge.eventSender?.let {
                        it.send("onRewardedVideoAddEvent", JSONObject().apply {
                            put("id", id)
                            put("type", "close")
                            put("data", JSONObject().apply { put("isEnded", isEnd) })
                        }.toString())
                    }
                }
                else -> {
                    // Any other code, such as -1, is forwarded as errCode together with
                    // result_err_msg.
                    bridge.eventSender?.let {
                        it.send("onRewardedVideoAddEvent", JSONObject().apply {
                            put("id", id)
                            put("type", "error")
                            put("data", JSONObject().apply {
                                put("errCode", resultIds)
                                put("errMsg", msg)
                            })
                        }.toString())
                    }
                }
            }
        }
    }
}
