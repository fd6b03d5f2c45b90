/*
 * Runs a Weibo share inside its own short-lived activity. start packs the params bundle and share
 * type into the intent. onCreate launches WeiboWorker.shareInternal in lifecycleScope with them.
 * onActivityResult then passes the returned data to the same worker's handleIntent and closes the
 * screen. The worker is read from the shared ShareProcesser, so it must already be a WeiboWorker
 * when this activity opens.
 */
package com.cyvenor.groot.share.wbapi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.base.share.ShareProcesser
import com.cyvenor.groot.base.share.WeiboWorker
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

class WBProxyActivity : FragmentActivity() {
    companion object {
        fun start(ctx: Context, params: Bundle, shareType: Int) {
            ctx.startActivity(Intent(ctx, WBProxyActivity::class.java).apply {
                putExtra("params_key", params)
                putExtra("share_type_key", shareType)
            })
        }
    }

    //启动参数
    private val params: Bundle? by lazy(LazyThreadSafetyMode.NONE) {
        intent.getBundleExtra("params_key")
    }

    private val shareType by lazy(LazyThreadSafetyMode.NONE) {
        intent.getIntExtra("share_type_key", 0x64)
    }

    private val weiboWorker: WeiboWorker by lazy(LazyThreadSafetyMode.NONE) {
        // The cast throws ClassCastException if the current worker is not a WeiboWorker. Because
        // the property is lazy, that only happens on first use, after the params check.
        ShareProcesser.instance.worker as WeiboWorker
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a params bundle there is nothing to share, so the activity closes before the
        // worker is ever read.
        if (params == null) {
            finish()
            return
        }
        lifecycleScope.launch {
            weiboWorker.shareInternal(this@WBProxyActivity, shareType, params!!)
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // handleIntent is called for every result, including a null data intent, and the activity
        // always finishes afterwards.
        weiboWorker.handleIntent(data)
        finish()
    }
}
