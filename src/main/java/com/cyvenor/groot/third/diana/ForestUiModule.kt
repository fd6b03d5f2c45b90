/*
 * Serves one bridge API, showPropsModal, which parses a "props" JSON array into Props and shows
 * them in a ReceivedDialogComponent over the host activity. invoke checks that a param string
 * exists, then showProps checks the activity and the array. Any failed check goes to
 * callback.onApiError and no dialog is shown. invokeSync returns success with null and does no
 * work.
 */
package com.cyvenor.groot.third.diana

import androidx.appcompat.app.AppCompatActivity
import com.google.gson.reflect.TypeToken
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse
import com.cyvenor.diana.sdk.api.LocalApi
import com.cyvenor.diana.sdk.api.error.page.UiApiError
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.groot.base.bean.Props
import com.cyvenor.groot.base.ui.ReceivedDialogComponent
import com.cyvenor.groot.utils.JsonUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * UI分组
 */
class ForestUiModule : LocalApi() {
    //在dialog范围内, 完成该回调
    private fun runCallbackOnDialog(callback: ICallback, component: ReceivedDialogComponent) {
        // Success is held back until the dialog is dismissed, so the bridge caller hears back only
        // after the user closes it.
        component.setOnDismissListener {
            notifyCallbackSuccess(callback)
        }
    }

    private fun notifyCallbackSuccess(callback: ICallback) {
        callback.onSuccess(null)
    }

    override fun apis(): Array<String> {
        return arrayOf("showPropsModal")

    }

    override fun invoke(facade: IBridge?, event: String?, param: String?, callback: ICallback) {
        // Events other than showPropsModal never reach the callback.
        when (event) {
            "showPropsModal" -> {
                if (param == null) {
                    callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL)
                } else {
                    val json = try { JSONObject(param) } catch (e: JSONException) { null }
                    if (json == null) {
                        callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL)
                    } else {
                        showProps(facade, json, callback)
                    }
                }
            }
        }
    }

    override fun invokeSync(facade: IBridge?, event: String?, param: String?): JsBridgeInvokeResponse {
        return JsBridgeInvokeResponse.success(null)
    }

    @Suppress("UNCHECKED_CAST")
    fun showProps(facade: IBridge?, param: JSONObject, callback: ICallback) {

        // The dialog needs an AppCompatActivity; the cast in the showFromActivity call relies on
        // this check.
        if (facade == null || facade.dianaFacade.activity == null || facade.dianaFacade.activity !is AppCompatActivity) {
            callback.onApiError(UiApiError.API_FAIL)
            return
        }
        val propsArray: JSONArray? = param.optJSONArray("props")
        // A missing or empty array, e.g. "props": [], counts as a parse failure.
        if (propsArray == null || propsArray.length() <= 0) {                       //判空,
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL)
            return
        }
        val propostList =  JsonUtils.jsonStringToList<Props>(propsArray.toString(),object: TypeToken<List<Props>>(){}.type)!! //这里的值有可能是空
        try {
            // Only the first parsed element is checked for null before the dialog is shown.
            if(propostList[0] == null){
                callback.onApiError(UiApiError.API_FAIL)
                return
            } //看是否可以报错
        }catch (e:Exception){}

        val inputList = ArrayList<Props>()
        // Copied into an ArrayList, the list type showFromActivity is given here.
        for (props in propostList) inputList.add(props)
        ReceivedDialogComponent.showFromActivity(facade.dianaFacade.activity as AppCompatActivity, inputList) {
            runCallbackOnDialog(callback, this)
        }
    }
}
