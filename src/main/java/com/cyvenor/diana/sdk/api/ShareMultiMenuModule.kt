/*
 * Handles the showMultiFunctionMenu bridge call by preparing share parameters and passing them to
 * the registered IDianaShareService. inInvoke works on a copy of the incoming JSON. It turns an
 * inline data-URI image into a cached file path, or fills a missing image with the mini app's
 * image. It then adds the app id and icon and launches the share menu. onShareResult later turns
 * the returned ActivityResult into an onMultiFunctionMenuCallback event and completes the
 * callback.
 */
package com.cyvenor.diana.sdk.api

import android.text.TextUtils
import androidx.activity.result.ActivityResult
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry
import com.cyvenor.diana.remote.open.share.IDianaShareService
import com.cyvenor.diana.sdk.api.error.common.CommonApiError
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.diana.sdk.service.EventSender
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.diana.sdk.utils.StorageUtil
import com.cyvenor.diana.sdk.utils.media.ImageUtil
import java.util.Locale
import org.json.JSONObject

class ShareMultiMenuModule : AbsLocalApiModule() {
    private val requestCode = 555
    private val logTag = "better"
    private val imagePrefix = "data:image"
    private val encodedImagePrefix = "data%3aimage"

    override fun apis(): Array<String?> {
        return arrayOf("showMultiFunctionMenu")
    }

    override fun inInvoke(facade: IBridge, event: String, param: JSONObject, callback: ICallback) {
        // Parsing a copy from the string form means the puts below never modify the caller's param
        // object.
        val json = JSONObject(param.toString())
        if (json.has("shareOption")) {
            val optJSONObject = json.optJSONObject("shareOption")
            if (optJSONObject.optString("type") == "image") {
                val img = optJSONObject.optString("img")
                // The length check above 20 keeps substring(0, 18) in range. For
                // "data:image/png;base64,..." the head is "data:image/png;bas", which matches the
                // prefix and contains image/png, so the file is saved with the png extension.
                if (img.length > 20) {
                    var substring = img.substring(0, 18)
                    // data:image/jpg;base64,/9j/4AAQ
                    substring = substring.lowercase(Locale.ROOT)
                    if(substring.startsWith(imagePrefix) || substring.startsWith(encodedImagePrefix)) {
                        var extension = "jpg"
                        substring = substring.lowercase(Locale.ROOT)
                        if(substring.contains("image/png")) {
                            extension = "png"
                        }
                        // Every image share writes to this one fixed name for each extension, so a
                        // later share overwrites the earlier saved file.
                        val lastFilePath = StorageUtil.cacheRoot  +  "/photo/diana.tmp_tmp_share_img." +extension
                        ImageUtil.saveBase64Image(img, lastFilePath, extension)
                        optJSONObject.put("img", lastFilePath)
                    }
                }
            } else if(TextUtils.isEmpty(optJSONObject.optString("img"))) {
                // Any share that is not of type image and has an empty img falls back to the mini
                // app's image.
                optJSONObject.put("img", facade.dianaFacade.miniAppInfo.image)
            }
        }
        json.put("_appId",  facade.dianaFacade.appId)
        json.put("_appIcon", facade.dianaFacade.miniAppInfo.image)
        val service: IDianaShareService? = DianaOpenServiceRegistry.getService<IDianaShareService>(IDianaShareService::class.java)
        if (service == null) {
            MiniLog.d(logTag, "no share service registered")
            callback.onApiError(CommonApiError(-1, "share service has not registered."))
            return
        }
        service.shareMulti(
            dianaFacade.activity,
            json,
            requestCode
        ) { intentResult: ActivityResult ->
            onShareResult(facade, callback, intentResult)
        }
    }

    /**
     * Runs after the share activity returns. type is null when there is no result intent, and data
     * is added only when its extra parses as a JSON object; a parse failure just leaves data out.
     * The event is sent only when facade is an EventSender, while callback.onSuccess(null) fires
     * in every case.
     */
    private fun onShareResult(facade: IBridge, callback: ICallback, intentResult: ActivityResult) {
        val intent = intentResult.data
        val dianaCallbackJson = JSONObject()
        dianaCallbackJson.put("type", intent?.getStringExtra("type"))
        if(intent != null && intent.hasExtra("data")) {
            kotlin.runCatching {
                dianaCallbackJson.put("data", JSONObject(intent.getStringExtra("data")))
            }
        }
        MiniLog.d(logTag, dianaCallbackJson.toString())
        if(facade is EventSender) {
            facade.send("onMultiFunctionMenuCallback", dianaCallbackJson.toString())
        }
        callback.onSuccess(null)
    }

    override fun gainParams(event: String, param: JSONObject): JSONObject {
        return param
    }
}
