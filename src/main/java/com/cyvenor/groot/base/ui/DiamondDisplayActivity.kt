/*
 * Diamond top-up page. Purchases need the cashier, which this build cannot reach: the page only
 * tells so, answers unpaid (RESULT_CANCELED) and closes on back or on a cmd=finish intent, the way
 * closePurchaseModal ends it.
 */
package com.cyvenor.groot.base.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DiamondDisplayActivity : Hilt_DiamondDisplayActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        if (intent?.getStringExtra("cmd") == "finish") {
            finish()
            return
        }
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "钻石充值暂不可用"
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getStringExtra("cmd") == "finish") finish()
    }
}
