/*
 * Runs one WeChat payment for an order and turns its outcomes into ICallback calls. startPay
 * stores the order and callback, then launches either the native SDK flow through PayHelper or a
 * web flow through WapPayRouterActivity, depending on the URL. Results come back through
 * onActivityResult (request 1111) or through onEvent. In onEvent, an unknown result triggers
 * delayed order queries via schedulePoll and pollOnce before notifyResult reports the final
 * payStatus. The stored callback and retryCount are shared across these steps, so startPay must
 * run before any result arrives.
 */
package com.cyvenor.groot.base.pay

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cyvenor.groot.arch.base.canLaunchPackage
import com.cyvenor.groot.base.ui.WapPayRouterActivity
import org.json.JSONObject

/**
 * WeChat Pay 策略。
 */
class WeChatPayStrategy(activity: AppCompatActivity) : AbsPayStrategy(activity) {

    private var orderInfo: OrderInfo? = null
    private var callback: ICallback? = null
    /**
     * Counts the order queries issued by pollOnce; schedulePoll gives up once this reaches 5.
     */
    private var retryCount: Int = 0
    private var isProcessing: Boolean = false
    private val pollIntervalMs: Long = 1000L

    /** 支付结果保护标志 */
    private var isFinished: Boolean = false

    override fun startPay(order: OrderInfo, callback: ICallback) {
        orderInfo = order
        this.callback = callback
        isProcessing = false
        isFinished = false

        // An empty pay URL finishes at once with code 4 and launches nothing.
        if (TextUtils.isEmpty(order.wxUrl)) {
            val result: PayResult = PayResult()
            result.setCode(4)
            callback.onPayFinished(result)
            return
        }

        // If WeChat cannot be launched, a toast is shown and then an error with a null message is
        // reported.
        if (!canLaunchPackage(activity, "com.tencent.mm")) {
            Toast.makeText(activity, "请先安装微信APP", Toast.LENGTH_SHORT).show()
            callback.onPayError(null)
            return
        }

        // Non-https payloads are the query-string form that PayHelper parses. https URLs open in
        // the web router with request code 111 and the order's referer.
        if (!order.wxUrl.startsWith("https://")) {
            PayHelper.launchWeChatPay(activity, order.wxUrl, "", activity)
        } else {
            WapPayRouterActivity.startWithReferer(
                activity, order.wxUrl, 111, order.refer
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1111 is the request code that PayHelper.dispatchPayResult uses. RESULT_OK maps to
        // finished code 5 and RESULT_CANCELED to an error; other result codes are ignored.
        if (requestCode == 1111) {
            when (resultCode) {
                Activity.RESULT_OK -> if (this.callback != null) {
                    val result: PayResult = PayResult()
                    result.setCode(5)
                    callback?.onPayFinished(result)
                }
                Activity.RESULT_CANCELED -> if (this.callback != null
                        && callback != null) {
                    callback?.onPayError("支付失败")
                }
            }
        }
    }

    override fun onEvent(eventName: String, param: JSONObject?) {
        Log.d("wxNPay", "onReceive event : " + eventName + ";param : " + param)
        if (TextUtils.equals(eventName, "onWechatPayResult")) {
            // A null param counts as unknown (9), which starts polling. A param without a code key
            // gives 0 through optInt.
            payStatus = if (param == null) 9 else param.optInt("code")
            if (payStatus == 9) {
                // 结果未知：轮询查单
                schedulePoll()
            } else {
                // 其他结果：直接通知
                notifyResult()
            }
        } else if (TextUtils.equals(eventName, "onAbortPay")) {
            // The callback is cleared before notifyResult, so that call only marks the payment
            // finished and logs it, with no second callback.
            if (callback != null) {
                callback?.onPayError("onAbortPay")
                callback = null
            }
            notifyResult()
        }
    }

    /** 轮询查单：最多 5 次，每次间隔 1 秒 */
    private fun schedulePoll() {
        // With the 1000 ms interval, this check stops at retryCount 5. Counts 0 to 4 post another
        // query; count 5 sets status 5 and reports it. Nothing here reschedules, so each further
        // query needs another unknown-result event.
        if ((retryCount * pollIntervalMs) >= 5000L) {
            payStatus = 5
            notifyResult()
            return
        }

        postDelayed({ pollOnce(this) }, pollIntervalMs)
    }

    /** 通知支付结果 */
    fun notifyResult() {
        // Reports whatever payStatus currently holds; with no callback set, it only sets the flag
        // and logs.
        isFinished = true
        Log.d("wxNPay", "callback invoked, result:" + payStatus)
        if (this.callback != null) {
            val result: PayResult = PayResult()
            result.setCode(payStatus)
            callback?.onPayFinished(result)
        }
    }

    companion object {
        /** 单次查单执行 */
        private fun pollOnce(strategy: WeChatPayStrategy) {
            // Reads the strategy's current callback when the delayed task runs, and sends id 0 if
            // there is no order. retryCount grows even when no callback is set.
            val callback = strategy.callback
            if (callback != null) {
                callback.onQueryOrder(strategy.orderInfo?.orderDtId ?: 0)
            }
            strategy.retryCount++
        }
    }
}
