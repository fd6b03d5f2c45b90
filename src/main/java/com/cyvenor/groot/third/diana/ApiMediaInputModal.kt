/*
 * Shows a rich input popup for web pages and returns what the user entered. showRichInputModal
 * opens MediaInputPopView over the top activity, and when the popup hands back its data,
 * buildMediaResult turns it into a JSON string for the callback. closeRichInputModal finds the
 * open popup through a tag on the activity's content view and closes it.
 */
package com.cyvenor.groot.third.diana

import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.cyvenor.diana.sdk.api.AbsLocalApiModule
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.base.GsonHelper
import com.cyvenor.groot.arch.database.Emoji
import org.json.JSONArray
import org.json.JSONObject

class ApiMediaInputModal : AbsLocalApiModule() {
    override fun apis(): Array<out String> {
        return arrayOf("showRichInputModal", "closeRichInputModal")
    }

    override fun gainParams(event: String?, param: JSONObject?): JSONObject {
        return param ?: JSONObject()
    }

    override fun inInvoke(facade: IBridge, event: String, params: JSONObject, callback: ICallback) {
        if (event == "showRichInputModal") {
            // The facade's own activity hosts the popup when it is on top; otherwise the current
            // top activity does.
            val rootActivity: Activity? = if (ActivityStackManager.instance.getTopActivity() == dianaFacade.activity) {
                dianaFacade.activity
            } else {
                ActivityStackManager.instance.getTopActivity()
            }

            // The reply comes from the popup's result lambda rather than from this method, so the
            // method returns without answering.
            MediaInputPopView.showInActivity(
                rootActivity as FragmentActivity,
                params
            ) { data: MediaInputPopView.MediaData? ->
                buildMediaResult(callback, this, data)
            }
            return
        }
        if (event == "closeRichInputModal") {
            // The popup is looked up on the top activity, the one showRichInputModal put it on, and
            // closed on the main thread; the reply is success whether or not one was open.
            val rootActivity: Activity? = ActivityStackManager.instance.getTopActivity()
            val keyboardView: MediaInputPopView? =
                rootActivity?.findViewById<ViewGroup?>(android.R.id.content)
                    ?.getTag(R.id.above_keyboard_container) as? MediaInputPopView
            keyboardView?.post { keyboardView.close() }
            callback.onSuccess(null)
        }
        return
    }

    /**
     * Null data means the user cancelled and produces {"cancel":true}. Otherwise the result holds
     * cancel false, the text, imageList and emojiList, and both lists are always present, even
     * when empty.
     */
    private fun buildMediaResult(
        callback: ICallback,
        modal: ApiMediaInputModal,
        data: MediaInputPopView.MediaData?
    ) {
        if (data == null) {
            val json = JSONObject()
            json.put("cancel", true)
            callback.onSuccess(json.toString())
        } else {
            val json = JSONObject()
            json.put("cancel", false)
            json.put("text", data.text)

            val imgJsonArray = JSONArray()
            if (!data.imgList.isNullOrEmpty()) {
                for (item in data.imgList) {
                    if (!TextUtils.isEmpty(item)) {
                        // Each non-empty path is registered as a store file for this app, with its
                        // localId sent as path. Paths that give no file object are dropped, so
                        // imageList can be shorter than imgList.
                        val mgFileObject =
                            MgStoreFileManager.createFileObjDefault(modal.dianaFacade.appUniqueId, item, false)
                        if (mgFileObject != null) {
                            val mgFileObj = JSONObject()
                            mgFileObj.put("path", mgFileObject.localId)
                            mgFileObj.put("size", mgFileObject.size)
                            imgJsonArray.put(mgFileObj)
                        }
                    }
                }
            }
            json.put("imageList", imgJsonArray)
            val emojiJsonArray = JSONArray()
            if (!data.emojiList.isNullOrEmpty()) {
                for (item in data.emojiList) {
                    // Only Emoji items are kept; each is serialized with Gson and parsed back so
                    // it nests as an object instead of a string.
                    if (item is Emoji) {
                        emojiJsonArray.put(JSONObject(GsonHelper.instance.toJson2(item)))
                    }
                }
            }
            json.put("emojiList", emojiJsonArray)
            callback.onSuccess(json.toString())
        }
    }
}
