/*
 * Builds a WeChat SDK pay request from a query-string payload, and later passes the pay outcome
 * back into a host Activity. launchWeChatPay stores the host Activity weakly, parses the payload
 * into a PayReq and sends it through an IWXAPI. dispatchPayResult runs once an outcome string is
 * available: it looks up that stored Activity and calls its onActivityResult by reflection. The
 * weak reference is the only state linking the two calls, so launchWeChatPay must run first, and
 * each successful dispatch uses the reference up.
 */
package com.cyvenor.groot.base.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import java.lang.reflect.Method

/**
 * Utility class backing WeChat native pay flow.
 */
object PayHelper {

    private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * Read by dispatchPayResult and cleared after one dispatch. It is weak so that a finished
     * Activity can still be collected; in that case the dispatch does nothing.
     */
    var payActivity: WeakReference<AppCompatActivity>? = null
        private set
    /**
     * Overwritten only with a non-empty value, so a call that passes an empty string keeps the
     * previous id.
     */
    var dianaAppId: String = ""
        private set

    /**
     * Launch WeChat pay using the WeChat SDK.
     *
     * @param ctx      Context, required by WXAPIFactory.createWXAPI
     * @param payData  URL query string containing appid, partnerid, prepayid, package, noncestr, timestamp, sign
     * @param dianaAppId  diana app id, kept when not empty
     * @param activity  host Activity, kept weakly for onActivityResult dispatch
     */
    fun launchWeChatPay(ctx: Context, payData: String, dianaAppId: String, activity: AppCompatActivity?) {
        try {
            // A null activity leaves any earlier reference in place.
            activity?.let { payActivity = WeakReference(it) }

            if (dianaAppId.isNotEmpty()) {
                this.dianaAppId = dianaAppId
            }

            val iwxapi: IWXAPI? = WXAPIFactory.createWXAPI(ctx, null)
            iwxapi?.registerApp(WECHAT_APP_ID)

            val validData: String = "aaa://aa?" + payData
            val uri: Uri = Uri.parse(validData)

            val payReq: PayReq = PayReq()

            // appid
            val appId: String? = uri.getQueryParameter("appid")
            payReq.appId = appId

            // partnerid
            val partnerId: String? = uri.getQueryParameter("partnerid")
            payReq.partnerId = partnerId

            // prepayid
            val prepayId: String? = uri.getQueryParameter("prepayid")
            payReq.prepayId = prepayId

            // package
            val packageValue: String? = uri.getQueryParameter("package")
            payReq.packageValue = packageValue

            // noncestr
            val nonceStr: String? = uri.getQueryParameter("noncestr")
            payReq.nonceStr = nonceStr

            // timestamp
            val timeStamp: String? = uri.getQueryParameter("timestamp")
            payReq.timeStamp = timeStamp

            // sign
            val sign: String? = uri.getQueryParameter("sign")
            payReq.sign = sign

            // Nothing is sent if createWXAPI returned null. Any exception thrown while building or
            // sending is caught below and not reported.
            iwxapi?.sendReq(payReq)
        } catch (e: Exception) {
            // swallow exception
        }
    }

    /**
     * Dispatch the WeChat pay result back to the host Activity's onActivityResult
     * via reflection.
     */
    fun dispatchPayResult(payResultString: String) {
        runCatching {
            val activity: AppCompatActivity? = payActivity?.get()
            if (activity != null) {
                // onActivityResult is protected, so it is reached by reflection and made
                // accessible. invoke still dispatches to the Activity's own override.
                val method: Method = Activity::class.java.getDeclaredMethod(
                    "onActivityResult",
                    Int::class.java,
                    Int::class.java,
                    Intent::class.java
                )
                method.isAccessible = true
                val data: Intent = Intent()
                data.putExtra("weixinPayResult", payResultString)
                // A receiver must match request code 1111 and the weixinPayResult extra to read
                // the outcome.
                method.invoke(activity, 1111, Activity.RESULT_OK, data)
                // Cleared only after invoke returns, so a later dispatch finds no Activity and
                // does nothing. If invoke throws, runCatching absorbs the failure and the
                // reference stays.
                payActivity = null
            }
        }
    }
}
