/*
 * Shows one modal prompt whose icon, title, HTML body, buttons and optional countdown all come
 * from a JSON object. The companion show() creates the fragment and stores a configuration block,
 * which onViewCreated runs once the views are bound. The block must assign params and callback,
 * because params is read right after the block returns. Button taps and the timer record a result
 * and dismiss, and onDismiss always hands a result to callback.
 */
package com.cyvenor.groot.base.ui

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.base.applyDefaultSettings
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.loadHtmlWithPlaceholder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class GlobalDialog : DialogFragment() {

    lateinit var iconView:ImageView
    lateinit var titleView:TextView
    lateinit var webView:WebView
    lateinit var cancelView:TextView
    lateinit var okView:TextView
    lateinit var lineView:View
    lateinit var buttonContainer:View

    var mascotIds = mapOf<String, Int>()
    /**
     * Invoked on every dismissal with either the recorded result or a default of {"cancel":true}.
     */
    var callback:((JSONObject) -> Unit) ?= null
    var params: JSONObject?=null
    private var block: (GlobalDialog.() -> Unit)? = null
    /**
     * Stays null until a button tap or the countdown sets it, so any other way of closing counts
     * as a cancel.
     */
    private var result: JSONObject?=null

    companion object {

        /**
         * The fixed tag keeps dialogs from stacking: if one is already attached, nothing is
         * created. Only a dialog that the system rebuilt (after a rotation or a process restore)
         * has no block; it takes the passed one, which runs once its views are made.
         */
        fun show(activity: AppCompatActivity, block: GlobalDialog.() -> Unit) {
            val fragmentManager = activity.supportFragmentManager
            val existingDialog = fragmentManager.findFragmentByTag("SystemMaintainDialog")
            if (existingDialog == null) {
                val newDialog = GlobalDialog().apply {
                    arguments = Bundle()
                    // The block lives only in a field, not in arguments, so an instance that the
                    // system rebuilds gets it again through the branch below.
                    this.block = block
                }
                newDialog.show(fragmentManager, "SystemMaintainDialog")
            } else if (existingDialog is GlobalDialog && existingDialog.block == null) {
                existingDialog.block = block
            }
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate so the style applies before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.GrootDialog)
    }

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.cyvenor.groot.base.R.layout.groot_base_global_dialog, container, false)
    }

    @Override
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Back press or a tap outside (when cancelable) leaves result null, so the callback
        // receives {"cancel":true}.
        callback?.invoke(result?: JSONObject().put("cancel",true))
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val lp = this.attributes.apply {
                // The width is fixed at 320dp converted to pixels, and the height follows the
                // content.
                width = dpToPx(320)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                dimAmount = 0.85f
            }
            attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iconView = view.requireViewById(com.cyvenor.groot.base.R.id.icon)
        titleView = view.requireViewById(com.cyvenor.groot.base.R.id.tv_title)
        webView = view.requireViewById(com.cyvenor.groot.base.R.id.webView)
        cancelView = view.requireViewById(com.cyvenor.groot.base.R.id.tv_cancel)
        okView = view.requireViewById(com.cyvenor.groot.base.R.id.tv_ok)
        lineView = view.requireViewById(com.cyvenor.groot.base.R.id.line)
        buttonContainer = view.requireViewById(com.cyvenor.groot.base.R.id.btn_container)

        webView.applyDefaultSettings()
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webChromeClient = WebChromeClient()
        // Link taps are passed to the String overload of the same client, so its default handling
        // decides whether the WebView loads the URL.
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return shouldOverrideUrlLoading(view, request?.url.toString())
            }

        }

        // Runs after all views are bound, so the block may also adjust them directly.
        block?.invoke(this)

        cancelView.setOnClickListener {
            // The result is set before dismissing because onDismiss reads it.
            result = JSONObject().put("cancel",true)
            dismissAllowingStateLoss()
        }
        okView.setOnClickListener {
            result = JSONObject().put("cancel",false)
            dismissAllowingStateLoss()
        }

        //设置
        params?.apply{
            // optString without a default returns an empty string for a missing key, which the
            // emptiness checks below treat as absent.
            val icon = optString("icon")
            val title = optString("title")
            val text = optString("text")
            val confirmButton = optString("confirmButton","");
            val withConfirm = confirmButton.isNotEmpty()

            val cancelButton = optString("cancelButton","");
            val withCancel = cancelButton.isNotEmpty()
            // Defaults to false, so unless closeOnMask is true, neither back nor an outside tap
            // closes the dialog.
            isCancelable = optBoolean("closeOnMask",false)//点击遮罩关闭

            val timer = optJSONObject("timer")

            if (withConfirm){
                okView.text = confirmButton
                okView.visibility = View.VISIBLE
            } else {
                okView.visibility = View.GONE
            }

            if (withCancel) {
                cancelView.text = cancelButton
                cancelView.visibility = View.VISIBLE
            } else {
                cancelView.visibility = View.GONE
                if (withConfirm) {
                    // When only the confirm button remains, it is widened to 200dp.
                    okView.layoutParams.width = dpToPx(200)
                }
            }

            if (!withConfirm && !withCancel) {
                buttonContainer.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(icon)) {
                iconView.visibility = View.VISIBLE
                context?.apply {
                    // An icon value such as "happy" resolves to the drawable base_mascot_happy. An
                    // unknown name gives 0, and the view stays visible with its current image.
                    val res = resources.getIdentifier("base_mascot_"+icon,"drawable",packageName)
                    if (res > 0){
                        iconView.setImageResource(res)
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                iconView.visibility = View.INVISIBLE
            }

            if (!TextUtils.isEmpty(title)){
                titleView.text = title
                titleView.visibility = View.VISIBLE
                lineView.visibility = View.VISIBLE
            } else {
                titleView.visibility = View.GONE
                lineView.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(text)){
                webView.visibility = View.VISIBLE
                webView.loadHtmlWithPlaceholder(text, 0)
            } else {
                webView.visibility = View.GONE
            }

            if (timer != null){
                val time = timer.optInt("time");
                // A missing or non-positive time skips the countdown entirely.
                if (time > 0) {
                    val type = timer.optString("type","confirm")
                    // Any type other than "confirm" counts down on the cancel button, even if that
                    // button is hidden.
                    val btn = if(type == "confirm") okView else cancelView
                    // The label is captured once so each tick rewrites the original text instead
                    // of appending to the previous suffix.
                    val label = btn.text;
                    // count down on the chosen button, then dismiss as if it was pressed
                    lifecycleScope.launch {
                        // With time 3 the button shows 3s, 2s, 1s and 0s one second apart, so it
                        // closes after about four seconds.
                        for (i in time downTo 0) {
                            btn.text = "$label（"+i+"s）"
                            delay(1000)
                        }
                        // Reports cancel false for "confirm" and true otherwise, matching the
                        // button being counted down.
                        result = JSONObject().put("cancel",type!="confirm")
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

}
