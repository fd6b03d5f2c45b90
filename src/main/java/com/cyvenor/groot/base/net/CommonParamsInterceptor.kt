/*
 * Adds a shared set of client parameters to outgoing requests and turns any failure from the rest
 * of the chain into a local 500 response. Each intercept call builds a fresh parameter Bundle. For
 * JSON POST bodies it merges those keys into the top-level object, and for GET requests it appends
 * them as query parameters. Values the caller already set under the same name are kept. Other
 * methods, non-JSON bodies, and requests whose rewriting throws are sent unchanged.
 */
package com.cyvenor.groot.base.net

import android.os.Bundle
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.getVersionName
import com.cyvenor.groot.base.GrootBaseModule
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONObject
import java.util.Random

class CommonParamsInterceptor : Interceptor {

    /**
     * Built anew for every request, so "t" holds the current millisecond time and the user fields
     * reflect the login at that moment. When no user info exists they are empty strings, and all
     * 17 keys are always present.
     */
    fun buildCommonParams(): Bundle = Bundle().apply {
        putString("appVersion", BaseApp.app.getVersionName())
        putString("miniVersion", "")
        putString("cpid", "mgtv_app")
        putString("device", "")
        putString("did", GrootBaseModule.getDid())
        putString("imei", "")
        putString("idfa", "")
        putString("osType", "Android")
        putString("osVersion", "")
        putString("platform", BaseApp.channel)
        putString("ua", "")
        putString("t", System.currentTimeMillis().toString())
        putString("from", "")
        putString("token", GrootBaseModule.getUserInfo()?.token ?: "")
        putString("playerId", GrootBaseModule.getUserInfo()?.playerId ?: "")

        putString("openid", GrootBaseModule.getUserInfo()?.openid ?: "")
        putString("loginPort",  randomLoginPort().toString())
    }

    /**
     * Returns a value from 0 through 1023, for example 512, using a new Random on each call.
     */
    fun randomLoginPort(): Int {
        return Random().nextInt(1024)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val newRequestBuilder = original.newBuilder()

        try {
            val method = original.method
            val contentType = original.body?.contentType()?.toString()

            // The content type is matched by substring, so "application/json; charset=utf-8"
            // qualifies. The body is read fully into memory and must parse as a JSON object;
            // otherwise the catch below leaves the request as it was.
            if ("POST" == method && contentType?.contains("application/json") == true) {
                val bufferObj = Buffer()
                original.body?.writeTo(bufferObj)
                val oldBody = bufferObj.readUtf8()

                val jsonBody = JSONObject(oldBody)
                val commonParams = buildCommonParams()
                commonParams.keySet().forEach { key ->
                    jsonBody.has(key).takeIf { !it }?.apply {
                        jsonBody.put(key, commonParams.get(key))
                    }
                }
                val mediaType = contentType.toMediaType()
                val newBody = jsonBody.toString().toRequestBody(mediaType)
                newRequestBuilder.method(original.method, newBody)
            } else if ("GET" == method) {
                val originalHttpUrl = original.url
                val existParamsName = originalHttpUrl.queryParameterNames

                val urlBuilder = originalHttpUrl.newBuilder()
                val commonParams = buildCommonParams()
                commonParams.keySet().forEach { key ->
                    if (!existParamsName.contains(key)) {
                        urlBuilder.addQueryParameter(key, commonParams.getString(key, ""))
                    }
                }
                newRequestBuilder.url(urlBuilder.build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A failure while proceeding, including an I/O error, comes back as a synthetic 500 text
        // response tied to the original request instead of being thrown.
        return try {
            chain.proceed(newRequestBuilder.build())
        } catch (e: Exception) {
            Response.Builder()
                .request(original)
                .protocol(Protocol.HTTP_1_1)
                .code(500)
                .message("Internal Server Error")
                .body("Internal Server Error: An unexpected error occurred.".toResponseBody("text/plain; charset=utf-8".toMediaType()))
                .build()
        }
    }
}
