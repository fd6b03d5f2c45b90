/*
 * Serves two bridge events that open and close a message input pop on the current activity. The
 * activity is the top of ActivityStackManager, or else the one getActivity returns for the
 * bridge's app id. Opening wires the pop's result into the callback. Closing removes the fragment
 * tagged "messageInput" and always reports success with null.
 */
package com.cyvenor.diana.sdk.api

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.arch.ActivityStackManager
import org.json.JSONException
import org.json.JSONObject

class ApiMessageInputDialog:LocalApi() {

    override fun apis(): Array<String> {
        return arrayOf(
            "showMessageInputModal",
            "closeMessageInputModal"
        )
    }

    @Throws(JSONException::class)
    override fun invoke(facade: IBridge, event: String, param: String, callback: ICallback) {
        if(event=="showMessageInputModal"){
            // Parsed outside the try, so malformed param JSON throws a JSONException to the caller
            // instead of being logged.
            val config = JSONObject(param)
            try {
                val activity = ActivityStackManager.topActivity
                    ?: getActivity(facade.getDianaFacade().appId)
                (activity.findViewById<View>(android.R.id.content) as FrameLayout).setTag(com.cyvenor.diana.R.id.diana_disable_back, true)
                MessageInputPop.show(activity as AppCompatActivity) {
                    it.setConfig(config)
                    // Each result from the pop is passed to the callback as its string form.
                    it.setCallback { result -> callback.onSuccess(result.toString()) }
                }

            } catch (e: Exception) {
                MiniLog.e(e)

            }
        }else if(event=="closeMessageInputModal"){
            try {
                val activity = (ActivityStackManager.topActivity
                    ?: getActivity(facade.getDianaFacade().appId)) as AppCompatActivity
                // Looks up the fragment by the "messageInput" tag.
                val fragment = activity.supportFragmentManager.findFragmentByTag("messageInput")
                // A DialogFragment is dismissed without a state check. Any other fragment with
                // that tag is removed in a transaction, also allowing state loss.
                if(fragment is DialogFragment){
                    fragment.dismissAllowingStateLoss()
                }else if(fragment!=null) {
                    activity.supportFragmentManager.beginTransaction().remove(fragment)
                        .commitAllowingStateLoss()
                }

                activity.findViewById<View>(android.R.id.content) as FrameLayout
            } catch (e: Exception) {
                // Errors are dropped here, but the finally block still runs, so the callback
                // receives onSuccess(null) on every path.
                return
            }finally {
                callback.onSuccess(null)
            }
        }
    }

    /**
     * Neither event has a synchronous form, so this always returns null.
     */
    override fun invokeSync(facade: IBridge?, event: String?, param: String?): JsBridgeInvokeResponse? {
        return null
    }

}
