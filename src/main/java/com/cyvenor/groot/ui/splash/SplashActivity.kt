package com.cyvenor.groot.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.cyvenor.diana.Diana
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.setLayoutFullscreen
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.base.ui.web.WebActivity
import com.cyvenor.groot.scheme.AppStatus
import com.cyvenor.groot.scheme.SchemeParserActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * @Description: 开屏页
 */
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    lateinit var root_container: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MiniLog.d("better", isTaskRoot.toString() + "")
        // A launch carrying this extra with the same value ends here, with no layout and no
        // consent check.
        if (intent != null && "rtc_front_notify" == intent.getStringExtra("rtc_front_notify")) {
            finish()
            return
        }
        setLayoutFullscreen()
        setContentView(com.cyvenor.diana.R.layout.diana_default_app_loading)
        root_container = findViewById<ViewGroup>(R.id.root_container)!!
        // Defaults to false, so a first run always shows the consent panel.
        val isAgreed = SPUtil.getShareData(applicationContext, "_agree_privacy", false) as Boolean
        if (!isAgreed) { // 未同意则展示用户隐私协议框，同意后再初始化sdk
            showPrivacyDialog()
        } else {
            enterApp()
        }
    }

    /**
     * Back does nothing, so this screen is left only through the consent buttons or enterApp.
     */
    override fun onBackPressed() {
        //keep empty
    }

    fun showPrivacyDialog() {
        val userPrivacyView = PrivacyUserView(this)
        root_container.addView(
            userPrivacyView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        userPrivacyView.agreeClickBlock = {
            if (it) {
                // Stored before SDK init, so the choice persists even if the init below throws.
                SPUtil.putShareData(applicationContext, "_agree_privacy", true)
                try {
                    App.app.initSdks()
                    root_container.removeView(userPrivacyView)
                    enterApp()
                } catch (ignore: Exception) {
                    root_container.removeView(userPrivacyView)
                    enterApp()
                }
            } else {
                // Disagreeing finishes the screen and then ends the whole process; a failure to
                // kill it is ignored.
                finish()
                runCatching {
                    Process.killProcess(Process.myPid())
                }
            }
        }
        // Link 1 opens the user-privacy address and link 2 the app-privacy address, each in
        // WebActivity under the "url" extra.
        userPrivacyView.privacyClickBlock = {
            val intent = Intent(this, WebActivity::class.java)
            val url = if (it == 1) getString(R.string.link_user_privacy) else getString(R.string.link_app_privacy)
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

    /**
     * 延时0.8秒后进入app
     */
    fun enterApp() {
        // All entry work runs 800 ms later on the main thread, posted through the window's decor
        // view.
        window.decorView.postDelayed({
            // These defaults stay in place when the intent is missing or a read below throws.
            var appId = "mghlcd3ct8jubsutu"
            var appType = 0
            var from: String? = ""
            var path: String? = ""
            var scene: String? = ""
            var scheme: String? = ""
            if (intent != null) {

                runCatching {
                    // A missing or empty "appid" extra falls back to the default id, so appId is
                    // never empty.
                    appId = intent.getStringExtra("appid") ?: ""
                    if (TextUtils.isEmpty(appId)) {
                        appId = "mghlcd3ct8jubsutu"
                    }
                    appType = intent.getIntExtra("apptype", 0)
                    path = intent.getStringExtra("path")
                    from = intent.getStringExtra("from")
                    scene = intent.getStringExtra("scene")
                    scheme = intent.getStringExtra("original_scheme")
                }
            }
            // A missing "from" extra leaves the flavor as an empty string.
            App.flavor = from ?: ""
            // The Diana start runs as the block handed to openMainOrLogin, which decides when it
            // is called.
            LoginUser.instance.openMainOrLogin(this) {
                Diana.startDianaApp(
                    this, DianaAppStartupParam.Builder().setAppId(appId).setAppType(appType).setFrom(from)
                        .setPath(path).setScene(scene).setScheme(scheme).build()
                )
            }
            // The launch report runs in a scope created from the application object rather than
            // this activity.
            createAppScope(BaseApp.app).launch {
                ReportRepo().reportEvent(App.app, "app_launch", "page")
            }
            if (intent != null && "forestevo" == intent.scheme) {
                AppStatus.appAlive = true
                val dianaUri = intent.data
                if (dianaUri != null) {
                    val url = dianaUri.toString()
                    if (url.startsWith("forestevo://party")) {
                        val mintent = Intent(this, SchemeParserActivity::class.java)
                        mintent.data = dianaUri
                        startActivity(mintent)
                    }
                }
            }
            // The splash always finishes at the end of the delayed block, whichever path was
            // taken.
            finish()
        }, 800)
    }

}
