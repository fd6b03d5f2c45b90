/*
 * Bridges the Diana share service onto the app's own sharing. share and shareTo read title, desc,
 * url and img from a Bundle, build a WXShareEntity and hand it to the ShareProcesser singleton,
 * relaying its progress, result and cancel callbacks to the caller's IShareCallback. shareMulti
 * instead reads a JSON object, folds an icon into the inviteOption JSON and opens
 * MultiShareActivity from the top GrootBaseActivity, passing the ActivityResult to the optional
 * Consumer. No state is kept between calls.
 */
package com.cyvenor.groot.third.diana

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResult
import androidx.core.util.Consumer

import com.cyvenor.diana.remote.open.share.IDianaShareService
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.GrootBaseActivity
import com.cyvenor.groot.base.share.ShareProcesser
import com.cyvenor.groot.base.share.anno.Platform
import com.cyvenor.groot.base.share.bean.WXShareEntity
import com.cyvenor.groot.base.ui.MultiShareActivity

import org.json.JSONObject

class ShareServiceImpl : IDianaShareService {

    override fun share(
        context: Context,
        bundle: Bundle,
        callback: IDianaShareService.IShareCallback
    ) {
        // Missing keys become empty strings, so the entity is always built with non-null text.
        val title = bundle.getString("title") ?: ""
        val desc = bundle.getString("desc") ?: ""
        val url = bundle.getString("url") ?: ""
        val img = bundle.getString("img") ?: ""
        bundle.getString("type", "link")

        // share always uses target 1 and a web-page entity, whatever the type key holds.
        val shareEntity = WXShareEntity.createWebShare(
            1,
            title,
            desc,
            url,
            img
        )
        // Each ShareProcesser callback maps to one IShareCallback method, always with a null
        // argument.
        ShareProcesser.instance.shareTo(context, shareEntity) {
            onProgress { operationResult, progress ->
                callback.onSuccess(null)
            }
            onResult { operationResult, errCode, errMsg ->
                callback.onFail(null)
            }
            onCancel {
                callback.onCancel(null)
            }
        }
    }

    override fun shareMulti(
        context: Context,
        shareDataJson: JSONObject,
        reqCode: Int,
        callback: Consumer<ActivityResult>?
    ) {
        val title = shareDataJson.optString("title", "")
        var inviteOption = shareDataJson.optString("inviteOption")
        val shareOption = shareDataJson.optString("shareOption")
        val appName = shareDataJson.optString("_appId", "")
        val appIcon = shareDataJson.optString("_appIcon", "")

        // 优先使用 inviteOption 自带的 icon，否则使用应用图标
        try {
            // An empty or non-object inviteOption makes this constructor throw, and the original
            // string is then passed on unchanged.
            val jobjct = JSONObject(inviteOption)
            val icon = jobjct.optString("icon", "")
            if (icon.isNotEmpty()) {
                // Example: {"icon":"a"} becomes {"icon":"a","appIcon":"a"}; with no icon, appIcon
                // takes _appIcon, which may be empty.
                jobjct.put("appIcon", icon)
            } else {
                jobjct.put("appIcon", appIcon)
            }

            inviteOption = jobjct.toString()
        } catch (e: Exception) {
           //ignore
        }

        // The activity is launched from the top of the stack, not from context; if that is not a
        // GrootBaseActivity, nothing opens and callback is never called.
        val act = ActivityStackManager.instance.topActivity
        if (act is GrootBaseActivity) {
            val intent = Intent(context, MultiShareActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("inviteOption", inviteOption)
            intent.putExtra("shareOption", shareOption)
            // The _appId value is sent under the extra key appId.
            intent.putExtra("appId", appName)
            // The result given to this lambda is forwarded to callback when one was supplied.
            act.launch(intent) { result ->

                callback?.accept(result)
            }

        }

    }

    override fun shareTo(
        context: Context,
        bundle: Bundle,
        callback: IDianaShareService.IShareCallback
    ) {
        val title = bundle.getString("title") ?: ""
        val desc = bundle.getString("desc") ?: ""
        val url = bundle.getString("url") ?: ""
        val img = bundle.getString("img") ?: ""
        val type = bundle.getString("type", "link") ?: ""
        // shareType 映射为分享目标，未知类型回调失败后按目标 1 继续
        val platformType = bundle.getInt("shareType", 0)
        var target = 0
        // Example: shareType 2 gives target 3, while shareType 5 reports a failure yet still
        // shares to target 1.
        when (platformType) {
            0 -> target = Platform.WECHAT_MOMENTS
            1 -> target = Platform.WECHAT
            2 -> target = Platform.WEIBO
            else -> {
                callback.onFail(null)
                target = Platform.WECHAT
            }
        }

        // Only image and link produce an entity; any other type leaves it null, so nothing is
        // shared and callback gets no further call.
        var shareEntity: WXShareEntity? = null
        if (type == "image") {
            // An image share takes its picture from img and ignores url.
            shareEntity =
                WXShareEntity.createImageShare(target, title, desc, 0, img, "", "")
        } else if (type == "link") {
            shareEntity = WXShareEntity.createWebShare(target, title, desc, url, img)
        }

        shareEntity?.let { shareEntity ->
            ShareProcesser.instance.shareTo(context, shareEntity) {
                onProgress { operationResult, progress ->
                    callback.onSuccess(null)
                }
                onResult { operationResult, errCode, errMsg ->
                    callback.onFail(null)
                }
                onCancel {
                    callback.onCancel(null)
                }
            }
        }


    }
}
