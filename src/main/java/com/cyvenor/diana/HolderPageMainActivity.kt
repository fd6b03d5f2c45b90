/*
 * Hosts a page that belongs to an already running platform DianaView in its own activity. onCreate
 * adds a local DianaView to the layout container and looks up the platform view by platform id. It
 * builds a PageManager that renders into the local view's id but is bound to the platform view.
 * After a delay, it opens the URL from the intent extra and registers the manager in the platform
 * view's pageManagerMap under the new page id. onDestroy removes that entry again, and onResume
 * resumes the top page.
 */
package com.cyvenor.diana

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.cyvenor.diana.sdk.api.params.NavigateParams
import com.cyvenor.diana.sdk.main.DianaView
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.diana.sdk.main.MiniBoxBaseActivity
import com.cyvenor.diana.sdk.main.PageManager
import com.cyvenor.diana.sdk.utils.ColorUtil
import com.cyvenor.diana.sdk.utils.MiniAppJson
import com.cyvenor.diana.sdk.utils.StatusBarUtils

class HolderPageMainActivity : MiniBoxBaseActivity() {
    val tag = "HolderPage"

    /**
     * Lazy, so the process config is read only when onCreate first needs the platform view.
     */
    private val platformId: String by lazy {
        readPlatformId()
    }

    private val container: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.diana_container)!!
    }

    private val dianaView: DianaView by lazy {
        DianaView(this)
    }

    private lateinit var fakePageManager: PageManager
    private lateinit var platformDianaView: DianaView
    private var pageId:Int?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diana_layout_main)
        setTranslucentStatusBar()
        StatusBarUtils.setLightStatusBar(this, false)
        // Gives the view a fixed id because the PageManager below locates its render target by
        // this id.
        dianaView.id = android.R.id.text1
        container.addView(dianaView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
        // A missing extra becomes an empty string before JSON parsing, and a failed parse leaves
        // mParams null.
        val params = intent.getStringExtra(paramsKey) ?: ""
        val mParams = MiniAppJson.fromJson(params, NavigateParams::class.java)
        platformDianaView = MiniAppProcess.getInstance().getDianaView(platformId)
        val appConfig = platformDianaView.appConfig
        dianaView.setBackgroundColor(ColorUtil.parseColor(appConfig.windowConfig.backgroundColor))
        fakePageManager = PageManager(this, dianaView.id, appConfig, platformDianaView)
        // Opening the page waits 500 ms. Until then, onResume sees no page from this manager.
        container.postDelayed({
            if (isDestroyed) return@postDelayed

            fakePageManager.let {
                it.bindDianaView(platformDianaView)
                // A null mParams opens an empty URL. The result is kept so onDestroy can remove
                // the same key.
                pageId=it.openPage(if (mParams == null) "" else mParams.url, platformDianaView, null)
                if(pageId!=null) {
                    // This registration makes the platform view able to find this activity's
                    // manager by page id.
                    platformDianaView.pageManagerMap.put(pageId!!, fakePageManager)
                }
            }
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        if(pageId!=null){
            platformDianaView.pageManagerMap.remove(pageId)
        }
        Log.d(tag,"onDestroy: $pageId")
    }

    override fun onResume() {
        super.onResume()
        if (fakePageManager.topPage() != null) {
            fakePageManager.topPage().onResume()
        }
        ImmersionBar.with(this).init()
    }


    /**
     * 平台ID
     */
    private fun readPlatformId(): String {
        // The !! throws if the process config bundle has no platformId, so the activity cannot
        // start without one.
        return MiniAppProcess.getInstance().config.bundle.getString("platformId")!!
    }

    companion object {
        private val paramsKey = "params"

        fun getParamsKey() = paramsKey
    }
}
