/*
 * Shows one mail's detail screen. The title and id from the launching Intent go into the view
 * model, and the header views and WebView are bound in onCreate. initUi then collects the detail
 * flow, which renders the HTML body, title and time, plus an attachment fragment when the mail has
 * attachments. Links tapped in the body are routed: http/https open in WebActivity, schemes
 * accepted by SchemeChecker go out as ACTION_VIEW intents, and anything else falls back to the
 * WebView default. A second collector sets an OK result carrying the mail id.
 */
package com.cyvenor.groot.ui.mail

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.GrootBaseActivity
import com.cyvenor.groot.arch.base.applyDefaultSettings
import com.cyvenor.groot.arch.base.dismissLoadingDialog
import com.cyvenor.groot.arch.base.formatFullDateTime
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.loadHtmlWithPlaceholder
import com.cyvenor.groot.arch.base.showLoadingDialog
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.ui.web.WebActivity
import com.cyvenor.groot.bean.MailContent
import com.cyvenor.groot.scheme.SchemeChecker
import com.cyvenor.groot.vm.MailContentViewModel
import kotlinx.coroutines.launch

/**
 * 邮件详情Activity
 */
class MailContentActivity : GrootBaseActivity() {

    private val viewModel by viewModels<MailContentViewModel>()

    /**
     * These lateinit views are assigned in onCreate before initUi runs, and the collectors started
     * there touch them, so that order must be kept.
     */
    private lateinit var webView: WebView
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var leftView: View

    // ==================== 生命周期方法 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_content)

        // 从Intent中获取邮件标题和邮件ID
        viewModel.keyword = intent.getStringExtra("mailTitle")
        // A missing "mailId" extra gives 0, and that 0 is then what getMailInfo works with and
        // what the result Intent carries back.
        viewModel.mailId = intent.getIntExtra("mailId", 0)

        // 初始化视图控件
        titleView = findViewById<TextView>(R.id.title)!!
        subTitleView = findViewById<TextView>(R.id.sub_title)!!
        leftView = findViewById<View>(R.id.left_view)!!
        // Back goes through the dispatcher, so it behaves like the system back key, including any
        // registered back callbacks.
        leftView.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        webView = findViewById<WebView>(R.id.web_view)!!

        // 初始化UI和数据观察
        initUi()
    }

    override fun onResume() {
        super.onResume()
        // 设置沉浸式状态栏
        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.status_bar_placeholder)).init()
    }

    /**
     * 渲染邮件内容到UI
     * @param content 邮件内容对象
     */
    private fun renderContent(content: MailContent) {
        // 渲染HTML邮件内容
        content.mailContent?.let { htmlContent ->
            webView.loadHtmlWithPlaceholder(
                data = htmlContent,
                placeholderPx = if (content.hasAttachment()) 300 else 0,
            )
        }

        // 设置邮件标题
        titleView.text = content.mailTitle

        // 设置邮件发送时间
        subTitleView.text = "时间：" + content.mailDate?.formatFullDateTime()

        // 渲染附件列表
        if (content.hasAttachment()) {
            // The fragment is replaced, not added, so rendering again never stacks attachment
            // lists. commitAllowingStateLoss still commits after state has been saved, but the
            // change may then be lost on restore.
            val fragment = AttachmentFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.attachment_container, fragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * 初始化UI和数据观察
     */
    private fun initUi() {
        // 配置WebView
        webView.applyDefaultSettings()
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // This newer overload forwards to the String one, so both paths share one routing.
                // A null request turns into the text "null", not into null.
                return shouldOverrideUrlLoading(view, request?.url.toString())
            }

            // The order of checks matters: an empty URL goes to the default, http/https is checked
            // before the scheme check, and only a scheme the checker accepts leaves the app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // 拦截并处理链接跳转
                if (url.isNullOrEmpty()) return super.shouldOverrideUrlLoading(view, url)

                // 处理HTTP/HTTPS链接
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    WebActivity.start(this@MailContentActivity, url)
                    return true
                }

                // 处理其他Scheme链接
                val uri = Uri.parse(url)
                // Uri.parse does not validate the text, so SchemeChecker alone decides whether a
                // non-web link is handed to another app.
                if (SchemeChecker.isValidScheme(uri)) {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                    return true
                }
                // The default returns false, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        // This collector lives as long as lifecycleScope. Every true emission sets the result
        // again, and false is ignored.
        lifecycleScope.launch {
            viewModel.successFlow.collect { shouldNotify ->
                if (shouldNotify) {
                    // 将邮件ID回传给上一个页面
                    val resultIntent = Intent().apply {
                        putExtra("mailId", viewModel.mailId)
                    }
                    // setResult only records the result; the previous screen receives it when this
                    // activity finishes.
                    setResult(RESULT_OK, resultIntent)
                }
            }
        }

        // 使用扩展函数监听邮件详情数据变化
        launchAndCollectWithFlow<MailContent>(
            {
                viewModel.getMailInfo()
            }
        ) {
            // 显示Loading
            onCancel = {
                this@MailContentActivity.showLoadingDialog()
            }
            // A null payload skips rendering, so the views keep their layout defaults.
            onSuccess = { result ->
                result?.let {
                    renderContent(it)
                }
            }
            // The error code is ignored; only the message is shown to the user.
            onError { code, message ->
                this@MailContentActivity.showToast(message)
            }
            // 隐藏Loading
            onStart = {
                this@MailContentActivity.dismissLoadingDialog()
            }
        }
    }
}
