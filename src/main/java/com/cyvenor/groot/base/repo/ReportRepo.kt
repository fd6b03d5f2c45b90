/*
 * Sends analytics events as one flat JSON object posted through ReportService. Each send starts
 * from buildCommonProps (device, user, app and network fields), lays event and caller fields over
 * it, may nest an ext_json object, then posts the serialized text. Both send methods catch every
 * failure and only log it, so callers never learn whether a report was delivered.
 */
package com.cyvenor.groot.base.repo

import android.content.Context
import android.util.Log
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.getVersionName
import com.cyvenor.groot.arch.net.BaseRepository
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.net.GrootBaseRetrofitClient
import com.cyvenor.groot.base.utils.AppBaseInfoUtil
import com.cyvenor.groot.arch.base.getNetworkType
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import org.json.JSONObject

@Module
@InstallIn(SingletonComponent::class)
class ReportRepo @Inject constructor() : BaseRepository() {
    private val retrofitClient: GrootBaseRetrofitClient = GrootBaseRetrofitClient

    /**
     * Built from the shared client on first access, so no service exists until the first report is
     * sent.
     */
    val service: ReportService by lazy {
        retrofitClient.getService(ReportService::class.java)
    }


    /**
     * A fresh object is built on every call, so the time and network type reflect the moment of
     * sending. When there is no user info, openid and playerId are null, and org.json's put with a
     * null value leaves those keys out.
     */
    private fun buildCommonProps(ctx: Context): JSONObject {
        val props = JSONObject()
        val userInfo = GrootBaseModule.getUserInfo()
        props.put("\$device_id", AppBaseInfoUtil.getUniqueId())
        props.put("\$uuid", userInfo?.openid)
        props.put("\$play_id", userInfo?.playerId)
        props.put("\$is_vip", 0)
        props.put("\$is_forest_vip", 0)
        // Login is reported as 1 when a player id is present, else 0
        props.put("\$is_login", if (userInfo?.playerId != null) 1 else 0)
        props.put("\$time", System.currentTimeMillis())
        props.put("\$app_version", "fevo-aphone-${ctx.getVersionName()}")
        props.put("\$lib", "Android")
        props.put("\$lib_version", ctx.getVersionName())
        props.put("\$manufacturer", AppBaseInfoUtil.getManufacturer())
        props.put("\$model", AppBaseInfoUtil.getModel())
        props.put("\$os", "Android")
        props.put("\$os_version", AppBaseInfoUtil.getPlatformTag())
        props.put("\$network_type", ctx.getNetworkType(ctx).toString())
        props.put("\$channel", BaseApp.channel)
        props.put("\$source_channel", "")
        props.put("\$source", BaseApp.source)
        return props
    }

    /**
     * sendEvent copies these keys over the common ones; sendEventMap never calls this, so its
     * callers must supply event and page keys themselves.
     */
    private fun buildEventJson(pageName: String, eventName: String, elementId: String): JSONObject {
        return JSONObject().apply {
            put("\$event_type", "track")
            put("\$event_name", eventName)
            put("\$project", "forest_evol")
            put("\$page_name", pageName)
            put("ref_page_name", "")
            put("\$element_id", elementId)
        }
    }

    suspend fun sendEvent(
        ctx: Context,
        pageName: String,
        eventName: String,
        elementId: String = "",
        otherJson: JSONObject? = null,
        extJson : JSONObject? = null
    ) {
        try {
            val json = buildCommonProps(ctx)
            val eventJson = buildEventJson(pageName, eventName, elementId)
            // Because of this order, an event key overrides a common key and otherJson overrides
            // both; optString turns every value into text, so numbers arrive as strings.
            eventJson.keys().forEach {
                json.put(it, eventJson.optString(it))
            }
            otherJson?.keys()?.forEach {
                json.put(it, otherJson.optString(it))
            }
            // Unlike otherJson, ext_json keeps its structure as a nested object.
            extJson?.let {
                json.put("ext_json", extJson)
            }
            // Example: sendEvent(ctx, "home", "click") posts one form field named data that holds
            // the whole merged object as a JSON string.
            service.postData(json.toString())
        } catch (e: Throwable) {
            Log.e("report", e.message.toString())
        }
    }

    /**
     * sendEvent for callers that may have no element id; null reports as "".
     */
    suspend fun reportEvent(
        ctx: Context,
        pageName: String,
        eventName: String,
        elementId: String? = "",
        otherJson: JSONObject? = null
    ) = sendEvent(ctx, pageName, eventName, elementId ?: "", otherJson)

    suspend fun sendEventMap(
        ctx: Context,
        other: Map<String, String>? = null,
        extJsonMap : Map<String, String>? = null
    ) {
        try {
            val json = buildCommonProps(ctx)
            // Map values go in as given and overwrite any common key with the same name.
            other?.entries?.forEach {
                json.put(it.key, it.value)
            }

            extJsonMap?.let {
                val extJson = JSONObject()
                it.entries.forEach { entry ->
                    extJson.put(entry.key, entry.value)
                }
                json.put("ext_json", extJson)
            }

            service.postData(json.toString())
        } catch (e: Throwable) {
            Log.e("report", e.message.toString())
        }
    }

    override fun onApiError(code: Int?, errorMsg: String?) {

    }

}
