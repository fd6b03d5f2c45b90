/*
 * Runs an Alipay payment for an order and reports a numeric result code to an ICallback. startPay
 * stores the callback and then finishes at once for an empty URL, opens WapPayRouterActivity for
 * URLs it accepts, or calls the SDK PayTask on an IO thread. Both payment paths end in
 * onActivityResult with request code 222, which packs the raw result string into a Message.
 * dispatchMessage parses it with AliPayResult and maps its status to payStatus and the callback
 * code. Each startPay overwrites the callback, so only the latest payment is reported.
 */
package com.cyvenor.groot.base.pay

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.cyvenor.groot.base.ui.WapPayRouterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

public class AliPayStrategy(activity: AppCompatActivity) : AbsPayStrategy(activity) {
    /**
     * The Message.what tag that dispatchMessage checks; messages with other tags are ignored.
     */
    val payMessageWhat = 1

    override fun onEvent(event: String?, param: JSONObject?) {}

    var callback: ICallback? = null;

    override fun startPay(orderInfo: OrderInfo, callback: ICallback) {
        this.callback = callback
        // No URL means no payment attempt: the callback gets code 4 right away and payStatus is
        // left unchanged.
        if (TextUtils.isEmpty(orderInfo.alipayUrl)) {
            var result = PayResult()
            result.code = 4
            callback.onPayFinished(result)
        } else {
            if(WapPayRouterActivity.isTrustedPayUrl(orderInfo.alipayUrl)){
                WapPayRouterActivity.startWithReqCode(activity, orderInfo.alipayUrl,222)
            }else{
                // PayTask.pay blocks until the SDK returns, so it runs off the main thread inside
                // the activity's lifecycleScope. If that scope is cancelled before the Main step
                // runs, no callback is made.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    val result = PayTask(activity).pay(orderInfo.alipayUrl, true)
                    // Feeds the SDK result into onActivityResult with RESULT_OK, so both paths
                    // share the same parsing.
                    this.launch(Dispatchers.Main) {
                        val data = Intent()
                        data.putExtra("aliPayResult", result)
                        onActivityResult(222, RESULT_OK, data)
                    }

                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 222) {
            // A null Intent is dropped without sending a message, so the callback is not called
            // for that attempt.
            data?.let {
                var message = Message.obtain()
                message.what = payMessageWhat
                if (resultCode == RESULT_OK) {
                    message.obj = it.getStringExtra("aliPayResult")
                } else {
                    // A non-OK result is reported as status "6001", which dispatchMessage maps to
                    // payStatus 4.
                    message.obj =
                        String.format("resultStatus={%s};memo={支付未完成。};result={}", "6001")
                }
                sendMessage(message)
            }
        }
    }
    override fun dispatchMessage(message: Message) {
        var result = PayResult()
        if (message.what == payMessageWhat) {
            val body = message.obj as String
            val payResult = AliPayResult(body)
            val resultInfo = payResult.result
            val resultStatus = payResult.resultStatus
            // An empty or missing status sets payStatus 2 and reports code 2.
            if (TextUtils.isEmpty(resultStatus)) {
                this.payStatus = 2;
                if (callback != null) {
                    result.code = 2
                    callback?.onPayFinished(result)
                }
            } else {
                if (resultStatus != null) {
                    // A status not listed here leaves payStatus at its previous value, so the
                    // reported code is whatever was last set.
                    when (resultStatus) {
                        "9000" -> this.payStatus = 0
                        "8000" -> this.payStatus = 9
                        "4000" -> this.payStatus = 2
                        "6001" -> this.payStatus = 4
                        "6002" -> this.payStatus = 2
                        "6004" -> this.payStatus = 2
                        "5000" -> this.payStatus = 2
                    }
                }
                result.code = this.payStatus
                callback?.let {
                    it.onPayFinished(result)
                }
            }
        }

    }

    class AliPayResult(rawResult: String) {
        var resultStatus: String? = null
        var result: String? = null
        var memo: String? = null

        init {
            // Splits text such as "resultStatus={9000};memo={x};result={y}" into items and reads
            // each by its key prefix. A later item with a matching prefix overwrites an earlier
            // value.
            val itemList = rawResult.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (item in itemList) {
                if (item.startsWith("resultStatus")) {
                    resultStatus = extractValue(item, "resultStatus")
                }
                if (item.startsWith("result")) {
                    result = extractValue(item, "result")
                }
                if (item.startsWith("memo")) {
                    memo = extractValue(item, "memo")
                }
            }
        }

        /**
         * Takes the text after "key={" up to the last "}" in the item; for example, "memo={done}"
         * gives "done".
         */
        fun extractValue(content: String, key: String): String {
            val prefix = "$key={";
            return content.substring(
                content.indexOf(prefix) + prefix.length,
                content.lastIndexOf("}")
            )
        }

        override fun toString(): String {
            return "resultStatus={$resultStatus};memo={$memo};result={$result}"
        }
    }

}
