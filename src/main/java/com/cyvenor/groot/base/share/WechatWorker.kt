/*
 * Sends text, image or web-page messages to WeChat through its open SDK and passes the client's
 * reply to a listener the caller supplies. share stores the listener, checks that the client is
 * installed, builds a WXMediaMessage for the requested type, then sends the request on the main
 * thread. Image and thumbnail loads suspend on ImageLoader callbacks. The reply comes back later
 * through onResponse, which reads the same stored listener, so a newer share call replaces the
 * listener that an earlier reply would reach. release clears that listener and detaches the API.
 */
package com.cyvenor.groot.base.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import com.cyvenor.groot.base.share.anno.Platform
import com.cyvenor.groot.base.share.anno.ShareType
import com.cyvenor.groot.share.i.ShareListenerBuilder
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 处理微信分享。
 */
class WechatWorker constructor(val context: Context) : IShareWorker {

    /**
     * Built on first access with no locking (LazyThreadSafetyMode.NONE), so that first access must
     * not race between threads; share touches it on the caller's dispatcher and again on Main.
     */
    val mApi: IWXAPI by lazy(LazyThreadSafetyMode.NONE) { createApi() }

    private var mListener: ShareListenerBuilder? = null

    /**
     * Passed as the first argument to every listener callback from onResponse; the shown code
     * never changes it.
     */
    private var mResultCode = 1

    /**
     * 回调时携带的子码
     */
    private var mSubCode = 100

    /**
     * Runs once, through the lazy mApi; the API is registered with the app id right after it is
     * created.
     */
    private fun createApi(): IWXAPI {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
        return api
    }

    /**
     * 创建图片数据
     */
    private fun buildImageObject(file: File): WXImageObject {
        val imageObj = WXImageObject()
        imageObj.imagePath = if (isApiSupported()) {
            // When the client passes the version check, the image is handed over through a file
            // share URI from Utils; otherwise the raw absolute path is used.
            Utils.getFileShareUri(context, file)
        } else file.absolutePath
        return imageObj
    }

    /**
     * 微信分享接口共用的参数，用于标识分享请求，回调时会携带此参数。
     */
    private fun buildTransaction(type: String?): String {
        // Prefixes the current millis with type. For example, type "101" at millis 5000 gives
        // "1015000", and a null type gives just "5000".
        return type?.let { type + System.currentTimeMillis() }
                ?: System.currentTimeMillis().toString()
    }

    /**
     * 是否安装了微信客户端
     */
    private fun isAppInstalled(): Boolean {
        return mApi.isWXAppInstalled
    }

    /**
     * 微信客户端是否支持相应的sdk功能
     */
    private fun isApiSupported(): Boolean {
        // Compares the client's reported API level with a fixed threshold; buildImageObject uses
        // the result to choose between a URI and a plain path.
        return mApi.wxAppSupportAPI > 0x27000D00
    }

    fun onResponse(resp: BaseResp) {
        // 0 goes to progressCallback, -2 goes to cancelCallback, and every other code goes to
        // resultCallback with a message. Nothing is called after release has cleared mListener.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> mListener?.progressCallback?.invoke(mResultCode, mSubCode)
            BaseResp.ErrCode.ERR_COMM -> mListener?.resultCallback?.invoke(mResultCode, mSubCode, "一般错误")
            BaseResp.ErrCode.ERR_USER_CANCEL -> mListener?.cancelCallback?.invoke()
            BaseResp.ErrCode.ERR_SENT_FAILED -> mListener?.resultCallback?.invoke(mResultCode, mSubCode, "发送失败")
            BaseResp.ErrCode.ERR_AUTH_DENIED -> mListener?.resultCallback?.invoke(mResultCode, mSubCode, "认证被否决")
            BaseResp.ErrCode.ERR_UNSUPPORT -> mListener?.resultCallback?.invoke(mResultCode, mSubCode, "版本不支持")
            else -> mListener?.resultCallback?.invoke(mResultCode, mSubCode, "未知错误")
        }
    }

    /**
     * 分享至微信
     * @param platform 分享平台，2 为朋友圈，其余为会话
     * @param type 100 文本、101 图片、103 网页
     * @param params 参数集合
     */
    suspend fun share(
            platform: Int,
            type: Int,
            params: Bundle,
            listenerBuilder: (ShareListenerBuilder.() -> Unit)
    ) {
        val listener = ShareListenerBuilder()
        // The caller's DSL block configures a fresh builder, which is stored so that onResponse
        // can reach it later.
        listenerBuilder.invoke(listener)
        mListener = listener
        if (!isAppInstalled()) { // 客户端不可用
            // Here the first callback argument is platform, not mResultCode.
            mListener?.resultCallback?.invoke(platform, mSubCode, "客户端不可用")
            return
        }
        // A null from this when means an unsupported type or a failed build. share then returns
        // without sending anything and without calling any callback.
        val message = when (type) {
            ShareType.TXT -> toText(params)
            ShareType.PICTURE -> toPicture(params)
            // toWebPage runs on Main and suspends until its thumbnail loads.
            ShareType.LINK -> withContext(Dispatchers.Main) { toWebPage(params) }
            else -> null // 暂不支持
        } ?: return
        // These are set after the message is built, so they replace what toText and toWebPage set.
        // getString gives null when a key is missing.
        message.title = params.getString("key_wx_title")
        message.description = params.getString("key_wx_summary")
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction(type.toString())
        req.message = message
        req.scene = if (platform == Platform.WECHAT_MOMENTS) {
            SendMessageToWX.Req.WXSceneTimeline
        } else SendMessageToWX.Req.WXSceneSession
        // The request is sent on the main thread; the outcome arrives later through onResponse.
        withContext(Dispatchers.Main) { mApi.sendReq(req) }
    }

    /**
     * Keys are checked in this order: network, local file, resource, base64. The first key present
     * decides the source, and any other keys are ignored.
     */
    @ExperimentalCoroutinesApi
    private suspend fun toPicture(params: Bundle): WXMediaMessage? = when {
        // 网络图片（待加载）
        params.containsKey("key_wx_img_net") -> {
            val imgUrl = params.getString("key_wx_img_net")
            if (!Utils.isHttpUrl(imgUrl)) { // 不合法数据
                null
            } else suspendCancellableCoroutine { cont ->
                val imageLoader = ImageLoader()
                // Suspends until the loader calls back; a failure and a null bitmap both resume
                // with null.
                imageLoader.load(imgUrl, object : ImageLoader.ImageLoaderCallback {
                    /** 图片加载失败 */
                    override fun onFail() {
                        cont.resume<WXMediaMessage?>(null)
                    }

                    /** 图片加载成功 */
                    override fun onSuccess(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            // The bitmap is put into the image object directly, and a JPEG byte
                            // copy of it becomes the thumbnail.
                            val message = WXMediaMessage(WXImageObject(bitmap))
                            message.thumbData = Utils.bitmapToJpegBytes(bitmap, true)
                            cont.resume(message)
                        } else {
                            cont.resume<WXMediaMessage?>(null)
                        }
                    }
                })
            }
        }
        // 本地图片文件
        params.containsKey("key_wx_local_img") -> {
            val imgUri = params.getString("key_wx_local_img")
            when {
                Utils.isMissingFile(imgUri) -> null
                else -> {
                    // The file goes out as a path or URI, and the thumbnail is decoded separately
                    // from the same path.
                    val imgObj = buildImageObject(File(imgUri))
                    val message = WXMediaMessage(imgObj)
                    val bitmap = BitmapFactory.decodeFile(imgUri)
                    message.thumbData = Utils.bitmapToJpegBytes(bitmap, true)
                    message
                }
            }
        }
        // 资源文件图片
        params.containsKey("key_wx_img_res") -> {
            val bitmap = BitmapFactory.decodeResource(
                    context.resources, params.getInt("key_wx_img_res")) ?: return null
            val message = WXMediaMessage(WXImageObject(bitmap))
            message.thumbData = Utils.bitmapToJpegBytes(bitmap!!, true)
            message
        }
        // Base64图片的字节数据
        params.containsKey("key_wx_img_base64") -> {
            val imgUri = params.getString("key_wx_img_base64")
            when {
                // 不合法数据
                !Utils.isDataImageUrl(imgUri) -> null
                else -> {
                    // A failed base64 decode returns null from toPicture. A decoded bitmap is
                    // first saved to a file so it can be shared by path or URI, like a local
                    // image.
                    val bitmap = Utils.base64ToBitmap(imgUri!!) ?: return null
                    val file = Utils.saveBitmapToFile(context, bitmap)
                    when (file) {
                        null -> null
                        else -> {
                            val imageObj = buildImageObject(file)
                            val message = WXMediaMessage(imageObj)
                            message.thumbData = Utils.bitmapToJpegBytes(bitmap, true)
                            message
                        }
                    }
                }
            }
        }
        else -> null
    }

    private fun toText(params: Bundle): WXMediaMessage {
        val textObj = WXTextObject()
        textObj.text = params.getString("key_wx_text")
        val message = WXMediaMessage()
        message.mediaObject = textObj
        // description repeats the text here, but share overwrites it with the key_wx_summary
        // value.
        message.description = textObj.text
        return message
    }

    private suspend fun toWebPage(params: Bundle): WXMediaMessage? {
        val webpageObj = WXWebpageObject(params.getString("key_wx_web_page"))
        val message = WXMediaMessage(webpageObj)
        message.title = params.getString("key_wx_title")
        message.description = params.getString("key_wx_summary")
        return suspendCancellableCoroutine { cont ->
            val imageLoader = ImageLoader()
            // The thumbnail is loaded resized to 200 by 200. If it fails, the whole web-page
            // message becomes null and nothing is shared.
            imageLoader.loadResized(params.getString("key_wx_img_net"),
                    Pair(200, 200), object : ImageLoader.ImageLoaderCallback {
                /** 图片加载失败 */
                override fun onFail() {
                    cont.resume<WXMediaMessage?>(null)
                }

                /** 图片加载成功 */
                override fun onSuccess(bitmap: Bitmap?) {
                    when (bitmap) {
                        null -> cont.resume<WXMediaMessage?>(null)
                        else -> {
                            // The thumbnail is drawn onto a white background before it is
                            // attached.
                            val newBitmap = Utils.withBackgroundColor(bitmap, Color.WHITE)
                            message.setThumbImage(newBitmap)
                            cont.resume(message)
                        }
                    }
                }
            })
        }
    }

    override fun release() {
        // Clearing the listener makes any later onResponse call do nothing.
        mListener = null
        mApi.detach()
    }

}
