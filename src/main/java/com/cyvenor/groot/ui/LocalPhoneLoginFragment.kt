/*
 * Drives one-tap login with the device's own phone number. The caller sets loginResult, whose
 * masked number, slogan and extra agreement fill the screen. The login button requires the
 * agreement box, calls Mitevel.login for operator credentials, trades them through
 * loginViewModel.loginWithOperator for a token, then trades that token through fetchUserInfo for
 * the profile, which is saved before the activity finishes. Both network calls go through
 * launchAndCollectWithFlow, whose ResultBuilder callbacks are wired by bindLocalLoginCallbacks and
 * bindLoginCallbacks. Requests for other screens or dialogs are sent as Bundles with a cmd key
 * into activity-scoped view models rather than handled here.
 */
package com.cyvenor.groot.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.mitevel.Mitevel
import com.mitevel.MitevelException
import com.mitevel.LoginResult
import com.mitevel.OperationCallback
import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.dismissChildLoadingDialog
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.showChildLoadingDialog
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.net.ResultBuilder
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.ui.web.WebActivity
import com.cyvenor.groot.vm.LoginViewModel
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class LocalPhoneLoginFragment: Fragment(), IProtocolCheck {
    /**
     * Supplies the phone, slogan and third agreement used by initView. It is read once when the
     * view is created, so it must be assigned before then; if it is null, the notice shows 《null》
     * and the phone texts stay as laid out.
     */
    var loginResult: LoginResult? = null

    /**
     * Bound in onViewCreated; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chk_notice: CheckBox
    lateinit var btn_login_local: TextView
    lateinit var btn_login_other: TextView
    lateinit var tv_phone: TextView
    lateinit var tv_phone_info: TextView
    lateinit var tv_notice: TextView
    lateinit var container_bottom: View

    val source = "login"
    /**
     * Scoped to the host activity, so its bindFlow is shared with everything else in that activity
     * that uses LoginViewModel.
     */
    private val loginViewModel by activityViewModels<LoginViewModel>()

    /**
     * Second request of the login: the token from loginWithOperator is sent to fetchUserInfo, and
     * onLoginSuccess later stores that same token with the returned profile.
     */
    private fun getUserAllInfo(token: String) {
        launchAndCollectWithFlow(
            { return@launchAndCollectWithFlow loginViewModel.fetchUserInfo(token) }
        ) {
            bindLoginCallbacks(
                this@LocalPhoneLoginFragment, token,
                this
            )
        }
    }

    private fun bindLoginCallbacks (
        fragment: LocalPhoneLoginFragment,
        token: String,
        builder: ResultBuilder<MgtvBaseUserInfo?>
    ) {
        // As wired, onCancel shows the loading dialog and disables the login button, while onStart
        // dismisses the dialog and re-enables the button.
        builder.onCancel = { onRequestStarted(fragment) }
        builder.onSuccess = { info ->
            onLoginSuccess(token, fragment, info)
        }
        builder.setOnError { code, msg ->
            onLoginError(fragment, code, msg)
        }
        builder.onException = { throwable ->
            onNetworkError(fragment, throwable)
        }
        builder.onStart = { onRequestFinished(fragment) }
    }

    private fun onRequestFinished(fragment: LocalPhoneLoginFragment) {
        fragment.dismissChildLoadingDialog()
        fragment.btn_login_local.isEnabled = true
    }

    private fun onRequestStarted(fragment: LocalPhoneLoginFragment) {
        fragment.showChildLoadingDialog()
        fragment.btn_login_local.isEnabled = false
    }

    private fun onLoginSuccess(
        token: String,
        fragment: LocalPhoneLoginFragment,
        info: MgtvBaseUserInfo?
    ) {
        // Stamps the profile with the token used to fetch it. When info is null, saveLogin still
        // gets the token, with a null profile.
        info?.token = token
        LoginUser.getInstance().saveLogin(
            fragment.context?.applicationContext,
            token,
            info
        )
        LoginUser.getInstance().pushLoginEvent(info)
        LoginUser.getInstance().openMainOrLogin(BaseApp.getApp())
        fragment.context?.showToast("登录成功")
        fragment.activity?.finish()
    }

    private fun onLoginError(
        fragment: LocalPhoneLoginFragment,
        code: Int,
        msg: String
    ) {
        // msg is non-null here, so only an empty message falls back to the fixed text.
        val result = if (msg.isNullOrEmpty()) "验证码错误" else msg
        fragment.context?.showToast(result)
    }

    private fun onNetworkError(
        fragment: LocalPhoneLoginFragment,
        t: Throwable
    ) {
        fragment.context?.showToast("发生错误，请重试")
    }

    private fun initView() {
        // With a null loginResult the interpolation yields 《null》. That span still does nothing on
        // click, because onClick acts only on a non-null loginResult.
        val privacyName = "《${loginResult?.privacyName}》"
        val contentText = "已阅读并同意 《用户协议》《隐私政策》 和 $privacyName"
        val content = SpannableString(contentText)
        val mainColor: Int = resources.getColor(com.cyvenor.groot.base.R.color.main_color)

        // Spans are placed by searching the built text, and each end is start plus the marker
        // length. A marker must therefore appear verbatim in contentText for the range to be
        // valid.
        var start = contentText.indexOf("《用户协议》")
        var end = start + "《用户协议》".length
        content.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                val intent = Intent(context, WebActivity::class.java)
                // This link opens the page named by link_app_privacy in WebActivity.
                intent.putExtra("url", context?.getString(R.string.link_app_privacy))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // mainColor is resolved once before the spans are built; the underline is removed.
                ds.color = mainColor
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = contentText.indexOf("《隐私政策》")
        end = start + "《隐私政策》".length
        content.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("url", context?.getString(R.string.link_user_privacy))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = mainColor
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Any failure while placing the third span is caught, so the notice is still shown,
        // without that link.
        try {
            start = contentText.indexOf(privacyName)
            end = start + privacyName.length
            content.setSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    loginResult?.run {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("url", privacyUrl)
                        startActivity(intent)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The colour is resolved on every draw. Once the fragment is detached and
                    // context is null, the paint's default link colour is used.
                    val color = context?.resources?.getColor(R.color.blue_main_notice)
                        ?: ds.linkColor
                    ds.color = color
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (t: Throwable) {
        }
        tv_notice.text = content
        // LinkMovementMethod is what routes taps inside tv_notice to the ClickableSpans; without
        // it the links render but do nothing.
        tv_notice.movementMethod = LinkMovementMethod.getInstance()

        loginResult?.run {
            tv_phone.text = securityPhone
            tv_phone_info.text = slogan
        }

        // Login proceeds only with the agreement checked; otherwise checkProtocol shakes
        // the bottom area and nothing is sent.
        btn_login_local.setThrottledClickListener {
            if (checkProtocol()) {
                doLogin(btn_login_local)
                // The click report uses a scope created from the application instead of
                // lifecycleScope.
                createAppScope(BaseApp.getApp()).launch {
                    loginViewModel.reportEvent(App.instance, "login", "click", "login")
                }
            }
        }
        btn_login_other.setThrottledClickListener {
            // The switch to another login method is not done here; the request is emitted on the
            // shared bindFlow for its collector.
            lifecycleScope.launch {
                val data = Bundle()
                data.putString("cmd", "changePhoneLogin")
                loginViewModel.bindFlow.emit(data)
            }
        }
    }

    /**
     * Bridges Mitevel's callback API to a suspend call. Success resumes with the LoginResult, and a
     * MitevelException resumes with null instead of throwing, so callers must treat null as failure.
     * No cancellation hook is registered, so a timeout ends the wait but nothing here cancels the
     * Mitevel request.
     */
    suspend fun loginSuspend(): LoginResult? = suspendCancellableCoroutine {continuation ->
        Mitevel.login(
            object : OperationCallback<LoginResult>() {
                override fun onComplete(data: LoginResult) {
                    continuation.resume(data)
                }

                override fun onFailure(e: MitevelException) {
                    continuation.resume(null)
                }
            }
        )
    }

    override fun agreeProtocol(continueDo: Boolean) {
        // Ticks the agreement box programmatically.
        chk_notice.isChecked = true
    }

    override fun checkProtocol(): Boolean {
        if (!chk_notice.isChecked) {
            // Shake the bottom area to point at the unchecked agreement box
            val animator = ObjectAnimator.ofFloat(
                container_bottom, "translationX",
                0f, 20f, 0f, -20f, 0f
            )
            // With repeatCount 1 and REVERSE, the 0→20→0→-20→0 swing plays forward and then
            // backward, about 400 ms in total, and ends at 0 so the area returns to rest.
            animator.duration = 200
            animator.repeatCount = 1
            animator.repeatMode = ValueAnimator.REVERSE
            animator.start()
        }
        // Returns the box state whether or not the shake ran; the animation never changes it.
        return chk_notice.isChecked
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_local_phone_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All views must be bound before initView, which reads every one of them.
        chk_notice = view.findViewById<CheckBox>(R.id.chk_notice)!!
        btn_login_local = view.findViewById<TextView>(R.id.btn_login_local)!!
        btn_login_other = view.findViewById<TextView>(R.id.btn_login_other)!!
        tv_phone = view.findViewById<TextView>(R.id.tv_phone)!!
        tv_phone_info = view.findViewById<TextView>(R.id.tv_phone_info)!!
        container_bottom = view.findViewById<View>(R.id.container_bottom)!!
        tv_notice = view.findViewById<TextView>(R.id.tv_notice)!!
        initView()
    }

    fun doLogin(_btn: View?) {
        lifecycleScope.launch {
            // The button is disabled while waiting for Mitevel, and finally re-enables it after that
            // step whatever the outcome.
            _btn?.isEnabled = false
            try {
                // If Mitevel answers after 2000 ms, withTimeout throws TimeoutCancellationException.
                // The catch below treats that as a failed login, with the same toast as a null
                // result.
                val result = withTimeout(2 * 1000L) {
                    loginSuspend()
                }
                result?.run {
                    // Missing credential fields are sent as empty strings rather than stopping the
                    // request.
                    val operator = this.operator ?: ""
                    val opToken = this.opToken ?: ""
                    val token = this.token ?: ""
                    launchAndCollectWithFlow(
                        { return@launchAndCollectWithFlow loginViewModel.loginWithOperator(token, opToken, operator) }
                    ) {
                        bindLocalLoginCallbacks(this@LocalPhoneLoginFragment, this)
                    }
                }?: run {
                    showToast("登录失败，请重试")
                }
            } catch (e: Exception) {
                showToast("登录失败，请重试")
            } finally {
                _btn?.isEnabled = true
            }
        }
    }

    private fun bindLocalLoginCallbacks(
        fragment: LocalPhoneLoginFragment,
        builder: ResultBuilder<Any?>
    ) {
        // As wired, onCancel shows the loading dialog and onStart dismisses it. Unlike
        // bindLoginCallbacks, these callbacks leave the login button alone.
        builder.onCancel = { showLoading(fragment) }
        builder.onSuccess = { data->
            onLocalTokenReceived(fragment, builder, data)
        }
        // onErrorData is used because the 1088 case needs the response payload.
        builder.onError = { code: Int, _msg: String, data: Any? ->
            handleLoginError(builder, fragment, code, _msg, data)
        }
        builder.onException = { t: Throwable ->
            onLoginException(builder, t)
        }
        builder.onStart = { hideLoading(fragment) }
    }

    private fun showLoading(fragment: LocalPhoneLoginFragment) {
        fragment.showChildLoadingDialog()
    }

    private fun hideLoading(fragment: LocalPhoneLoginFragment) {
        fragment.dismissChildLoadingDialog()
    }

    private fun onLocalTokenReceived(
        fragment: LocalPhoneLoginFragment,
        builder: ResultBuilder<Any?>,
        data: Any?
    ) {
        // The success payload is taken as the session token through toString(). A null payload
        // ends the flow with a toast instead of a profile request.
        if (data != null) {
            fragment.getUserAllInfo(data.toString())
        } else {
            showToast("本机号码登录失败，请重试")
        }
    }

    private fun handleLoginError(
        builder: ResultBuilder<Any?>,
        fragment: LocalPhoneLoginFragment,
        code: Int,
        msg: String,
        data: Any?
    ) {
        // 1088 carries the data for the cancel dialog, 902 asks for the forbidden dialog
        if (code == 1088
            && data != null
            && data is Map<*, *>
        ) {
            try {
                // This dialog request goes through ShareViewModel<Bundle>'s liveData rather than
                // bindFlow. Missing map entries become empty strings, and any failure is swallowed
                // with no message. A 1088 with a non-Map payload skips this branch and gets the
                // generic toast.
                fragment.activityViewModels<ShareViewModel<Bundle>>().value.liveData.value =
                    Bundle().apply {
                        putString("cmd", "showCancelDialog")
                        putString("surplusDay", data["surplusDay"]?.toString() ?: "")
                        putString("token", data["token"]?.toString() ?: "")
                        putString("phone", data["phone"]?.toString() ?: "")
                    }
            } catch (t: Throwable) {
            }
        } else if (code == 902) {
            // emit suspends, so it runs in the fragment's lifecycleScope; the server message is
            // passed on for the dialog.
            fragment.lifecycleScope.launch {
                val data = Bundle().apply {
                    putString("cmd", "showForbiddenDialog")
                    putString("msg", msg)
                }
                loginViewModel.bindFlow.emit(data)
            }
        } else {
            // The server message is appended to a fixed prefix, so an empty msg shows only the
            // prefix.
            showToast("本机号码登录失败 $msg")
        }
    }

    private fun onLoginException(
        builder: ResultBuilder<Any?>,
        t: Throwable
    ) {
        // Every exception from the operator-login request ends in the same fixed toast; the
        // throwable's details are not shown.
        showToast("本机号码登录失败，请重试")
    }

}
