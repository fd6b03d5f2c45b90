/*
 * Hosts a full-screen, title-less activity whose only job is to show one of two dialogs, chosen by
 * the dialogType extra. It configures that dialog from the JSON text in the params extra and hands
 * the dialog's JSON result back through setResult under the data key. A broadcast whose action is
 * the package name plus _close_action finishes it from anywhere; the receiver is registered in
 * onCreate and unregistered in onDestroy. A cmd extra of finish closes it either at launch or, on
 * an existing instance, through onNewIntent, which first tries to dismiss the shown dialog by
 * fragment tag.
 */
package com.cyvenor.groot.base.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.cyvenor.groot.arch.base.setLayoutFullscreen
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

/**
 * 对话框主机 Activity
 *
 * 用于承载需要独立窗口的对话框（例如：系统维护、实名认证等全局弹层）。
 * 1. 全屏窗口，去除系统转场动画。
 * 2. 根据 Intent 传入的参数实例化对应的对话框，并监听关闭广播。
 * 3. 对话框业务结束后通过 setResult 回传结果，Activity 自身仅负责承载。
 */
@AndroidEntryPoint
class DialogHostActivity : Hilt_DialogHostActivity() {

    /**
     * 关闭广播监听：收到 “包名 + _close_action” 广播时关闭 Activity
     */
    private val autoFinishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The action must equal the same package-specific name used in the filter, so other
        // actions reaching this receiver are ignored; the isFinishing check avoids a second
        // finish, and any exception is swallowed.
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            if (context.packageName + "_close_action" == action) {
                try {
                    if (!this@DialogHostActivity.isFinishing) {
                        this@DialogHostActivity.finish()
                    }
                } catch (e: java.lang.Exception) {
                }
            }
        }
    }

    /**
     * 关闭时不使用系统转场动画
     */
    override fun finish() {
        // Zero resources after super.finish turn off the exit animation, and every close path in
        // this class goes through here, including the broadcast and the dialog callbacks.
        super.finish()
        overridePendingTransition(
            0,
            0
        )
    }

    /**
     * 1. 注册关闭广播接收者
     * 2. 隐藏系统标题栏并设置全屏
     * 3. 解析 Intent 中携带的参数，区分对话框类型并进行初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val filter =
            IntentFilter(this.packageName + "_close_action")
        // Registered before any early return below, so the unregister in onDestroy has a matching
        // registration even when the activity ends at once.
        this.registerReceiver(this.autoFinishReceiver, filter)
        // Window features must be requested before content is added, which is why this comes
        // before any dialog is shown.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setLayoutFullscreen()
        this.overridePendingTransition(
            0,
            0
        )

        if (this.getIntent() != null) {
            val param = this.getIntent().getStringExtra("cmd")
            // A fresh launch carrying cmd=finish has nothing to close, so it ends immediately
            // without setting a result.
            if (param == "finish") {
                finish()
                return
            }

            val params = this.getIntent().getStringExtra("params")
            val dialogType = this.getIntent().getStringExtra("dialogType")
            // Null and empty params both end the activity, because both configure methods parse
            // params as a JSON object.
            if (TextUtils.isEmpty(params)) {
                finish()
                return
            }

            // An unknown dialogType finishes without a result; exceptions thrown by the show calls
            // are caught and discarded here.
            runCatching {
                when (dialogType) {
                    "global" -> GlobalDialog.show(this) {
                        // this@DialogHostActivity is the host, while the bare this is the dialog
                        // instance passed into the configuration lambda.
                        configureGlobalDialog(params, this@DialogHostActivity, this)
                    }
                    "realNameDialog" -> RealNameVerificationDialog.show(this) {
                        configureRealNameDialog(params, this@DialogHostActivity, this)
                    }

                    else -> finish()
                }

            }
        }
    }

    /**
     * 注销关闭广播接收者
     */
    override fun onDestroy() {
        try {
            // Unregistering a receiver that is not registered throws, so the error is logged
            // instead of breaking onDestroy.
            this.unregisterReceiver(this.autoFinishReceiver)
        } catch (e: java.lang.Exception) {
            Log.e("better", "unregisterReceiver error: " + e.message)
        }

        super.onDestroy()
    }

    /**
     * Activity 已经存在时收到新的 Intent。
     * 这里主要用于接收关闭指令，根据对话框类型关闭已展示的 Fragment；
     * 找不到对应 Fragment 时直接返回结果并关闭 Activity。
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only a finish command is handled; any other new intent is ignored and the current dialog
        // stays up.
        if (intent != null && intent.getStringExtra("cmd") == "finish") {
            val type = intent.getStringExtra("dialogType")
            val tag: String
            // Each known type maps to a fixed fragment tag, and an unknown type uses an empty tag.
            when (type) {
                "global" -> tag = "SystemMaintainDialog"
                "realNameDialog" -> tag = "RealNameDialog"
                else -> tag = ""
            }

            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (fragment is DialogFragment) {
                // State loss is allowed because onNewIntent may arrive after state has been saved;
                // this branch does not itself finish the activity.
                fragment.dismissAllowingStateLoss()
            } else if (fragment != null) {
                // 不是 DialogFragment 时直接移除
                supportFragmentManager
                    .beginTransaction()
                    .remove(fragment!!)
                    .commitAllowingStateLoss()
            } else {
                // With no matching fragment the caller gets RESULT_OK with no data extra.
                val resultIntent = Intent()
                this.setResult(RESULT_OK, resultIntent)
                this.finish()
            }
        }
    }

    /**
     * 屏蔽返回键
     */
    override fun onBackPressed() {
    }

    companion object {
        /**
         * 初始化系统维护弹窗，监听结果并回传给调用方
         */
        fun configureGlobalDialog(
            params: String?,
            activity: DialogHostActivity,
            dialog: GlobalDialog
        ) {
            dialog.params = JSONObject(params.toString())
            // Whatever JSON the dialog passes to this callback becomes the activity result through
            // finishWithResult.
            dialog.callback = { result: JSONObject ->
                finishWithResult(
                    activity,
                    result
                )
            }
        }

        private fun finishWithResult(activity: DialogHostActivity, result: JSONObject) {
            val resultIntent = Intent()
            resultIntent.putExtra("data", result.toString())
            activity.setResult(RESULT_OK, resultIntent)
            activity.finish()
        }

        /**
         * 初始化实名弹窗，设置参数并回传结果
         */
        fun configureRealNameDialog(
            params: String?,
            activity: DialogHostActivity,
            dialog: RealNameVerificationDialog
        ) {
            // The parsed params are handed to this dialog through its result field.
            dialog.result = JSONObject(params.toString())
            dialog.callback = { result: JSONObject ->
                finishRealNameWithResult(
                    activity,
                    result
                )
            }
        }

        /**
         * Builds the same result shape as finishWithResult: the JSON as text under data,
         * RESULT_OK, then finish.
         */
        private fun finishRealNameWithResult(
            activity: DialogHostActivity,
            result: JSONObject
        ) {
            val resultIntent = Intent()
            resultIntent.putExtra("data", result.toString())
            activity.setResult(RESULT_OK, resultIntent)
            activity.finish()
        }
    }
}
