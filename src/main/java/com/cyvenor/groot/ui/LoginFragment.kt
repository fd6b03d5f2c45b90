/*
 * Runs the SMS-code login screen: it binds the layout's views, lets the user request a code for a
 * phone number, then verifies that code and fetches the user profile before saving the login and
 * closing the activity. Text watchers keep the get-code and login buttons enabled only for valid
 * input lengths. A protocol checkbox gates both actions: when unchecked, the bottom container
 * shakes and a dialog command is emitted instead. Login runs in two chained requests:
 * verifySmsCode yields a token string, and fetchUserInfo then uses that token. Results are routed
 * through ResultBuilder callbacks registered with launchAndCollectWithFlow.
 */
package com.cyvenor.groot.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.dismissChildLoadingDialog
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.showChildLoadingDialog
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.net.ResultBuilder
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.base.ui.web.WebActivity
import com.cyvenor.groot.vm.LoginViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class LoginFragment : Fragment(), IProtocolCheck {
    /**
     * Scoped to the host activity, so its bindFlow and other state are shared with the activity
     * and any sibling fragment that uses the same view model.
     */
    private val viewModel by activityViewModels<LoginViewModel>()

    lateinit var noticeCheckBox: CheckBox
    lateinit var protocolView1: TextView
    lateinit var protocolView2: TextView
    lateinit var phoneInput: EditText
    lateinit var codeInput: EditText
    lateinit var hitPhoneView: TextView
    lateinit var hitCodeView: TextView
    lateinit var getCodeView: TextView
    lateinit var loginButton: TextView
    lateinit var bottomContainer: View
    /**
     * Read only once, inside setupViews during onViewCreated, so it must be set before the view is
     * created to have any effect.
     */
    var showBackButton = false
    lateinit var backButton: View

    val pageName: String = "login"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All lateinit view fields are assigned here, and every other method assumes this has
        // already run; touching them earlier throws UninitializedPropertyAccessException.
        noticeCheckBox = view.findViewById<CheckBox>(R.id.chk_notice)!!
        protocolView1 = view.findViewById<TextView>(R.id.tv_protocol_1)!!
        protocolView2 = view.findViewById<TextView>(R.id.tv_protocol_2)!!
        phoneInput = view.findViewById<EditText>(R.id.et_phone)!!
        codeInput = view.findViewById<EditText>(R.id.et_code)!!
        hitPhoneView = view.findViewById<TextView>(R.id.tv_hit_phone)!!
        hitCodeView = view.findViewById<TextView>(R.id.tv_hit_code)!!
        getCodeView = view.findViewById<TextView>(R.id.tv_getCode)!!
        loginButton = view.findViewById<TextView>(R.id.btn_login)!!
        bottomContainer = view.findViewById<View>(R.id.container_bottom)!!
        backButton = view.findViewById<View>(R.id.btn_back)!!
        setupViews()
    }

    private fun setupViews() {
        protocolView1.setOnClickListener {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", context?.getString(R.string.link_app_privacy))
            startActivity(intent)
        }
        protocolView2.setOnClickListener {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", context?.getString(R.string.link_user_privacy))
            startActivity(intent)
        }

        // Watchers react only to later edits, so text already present at setup must hide its hint
        // here.
        if (phoneInput.text.isNotEmpty()) {
            hitPhoneView.visibility = View.GONE
        }
        if (codeInput.text.isNotEmpty()) {
            hitCodeView.visibility = View.GONE
        }
        phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val l = s?.length ?: 0
                hitPhoneView.visibility = if (l <= 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // A phone number must reach 11 characters before a code can be requested; for
                // example, 10 digits keeps the view disabled and the 11th enables it.
                getCodeView.isEnabled = l >= 11
                // Login needs exactly 6 code characters as well as a phone length of at least 11,
                // so both watchers compute the same rule from their own side.
                loginButton.isEnabled = codeInput.text.length == 6 && l >= 11
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val l = s?.length ?: 0
                hitCodeView.visibility = if (l <= 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Mirrors the phone watcher: a 5- or 7-character code disables login even if the
                // phone is valid.
                loginButton.isEnabled = l == 6 && phoneInput.text.length >= 11
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        getCodeView.setThrottledClickListener {
            if (checkProtocol()) {
                requestVerifyCode(getCodeView)
            } else {
                // When the box is unchecked, a command bundle asking for the protocol dialog is
                // emitted on the shared flow, tagged as coming from normal login.
                lifecycleScope.launch {
                    viewModel.bindFlow.emit(Bundle().apply {
                        putString("cmd", "showCheckProtocolDialog")
                        putString("from", "normalLogin")
                    })
                }
            }
        }
        loginButton.text = "登录"
        loginButton.setThrottledClickListener {
            if (checkProtocol()) {
                doLogin(loginButton)
                // The event report is launched on a scope created from the application object, not
                // lifecycleScope, while the login request itself is started by doLogin.
                createAppScope(BaseApp.app).launch {
                    viewModel.reportEvent(App.instance, "login", "click", "login")
                }
            }
        }
        if (showBackButton) {
            backButton.visibility = View.VISIBLE
            backButton.setThrottledClickListener {
                // Pops this fragment when it sits on a back stack; otherwise there is nothing to
                // return to, so the whole activity is closed.
                if (parentFragmentManager.backStackEntryCount > 0) {
                    parentFragmentManager.popBackStack()
                } else {
                    activity?.finish()
                }
            }
        }
        createAppScope(BaseApp.app).launch {
            viewModel.reportEvent(App.instance, "login", "page")
        }
    }

    /**
     * First stage of login: the verify call's success value is expected to be the token string,
     * which is then passed to loadUserAllInfo for the second stage.
     */
    private fun doLogin(view: View) {
        launchAndCollectWithFlow(
            { viewModel.verifySmsCode(phoneInput.text.toString(), codeInput.text.toString()) },
        ) {
            // The cancel handler shows the loading dialog and disables the pressed button, and the
            // start handler (onLoginFinished) dismisses it and re-enables the login button.
            this.setOnCancel {
                showChildLoadingDialog()
                view.isEnabled = false
            }
            this.setOnSuccess {
                if (it is String) {
                    loadUserAllInfo(it)
                } else {
                    context?.let { it1 -> showToast(it1, "发生错误，请重试") }
                }
            }
            this.setOnErrorData { errorCode, errorMsg, data ->
                // 1088 carries the data for the cancel dialog, 902 the message for the forbidden dialog
                if (errorCode == 1088 && data is Map<*, *>) {
                    // runCatching discards any failure while reading the map; keys that are absent
                    // become empty strings in the bundle.
                    runCatching {
                        data as Map<String, Any>
                        val bundle = Bundle().apply {
                            putString("cmd", "showCancelDialog")
                            putString("surplusDay", data["surplusDay"]?.toString() ?: "")
                            putString("token", data["token"]?.toString() ?: "")
                            putString("phone", data["phone"]?.toString() ?: "")
                        }
                        // The activity-scoped ShareViewModel receives the bundle through its
                        // liveData, so observers of that activity see the cancel-dialog command.
                        val shardViewModel by activityViewModels<ShareViewModel<Bundle>>()
                        shardViewModel.liveData.value = bundle
                    }
                } else if (errorCode == 902) {
                    lifecycleScope.launch {
                        viewModel.bindFlow.emit(Bundle().apply {
                            putString("cmd", "showForbiddenDialog")
                            putString("msg", errorMsg)
                        })
                    }
                } else {
                    // Any other error shows the server message, or a generic fallback when the
                    // message is empty.
                    context?.let {
                        showToast(
                            it,
                            errorMsg.ifEmpty { "未知错误" })
                    }
                }
            }
            this.setOnException { onLoginError(it) }
            this.setOnStart { onLoginFinished() }
        }
    }

    /**
     * The request lambda shows the loading dialog and disables the tapped view before
     * fetchOperatorToken is called with the typed phone number.
     */
    fun requestVerifyCode(view: View) {
        launchAndCollectWithFlow(
            {
                showChildLoadingDialog()
                view.isEnabled = false
                viewModel.fetchOperatorToken(3, phoneInput.text.toString())
            },
        ) {
            bindGetCodeResult(view, this)
        }
    }

    private fun bindGetCodeResult(view: View, builder: ResultBuilder<String?>) {
        builder.setOnSuccess { onCodeSent(view, it) }
        builder.setOnError { code, msg ->
            view.isEnabled = phoneInput.text.length >= 11
            onCodeFailed(code, msg)
        }
        builder.setOnException {
            view.isEnabled = phoneInput.text.length >= 11
            onCodeError(it)
        }
        builder.setOnStart {
            onCodeRequestStart(view)
        }
    }

    /**
     * Second stage of login: fetches the profile using the token from verifySmsCode, and
     * bindUserInfoResult routes the outcome.
     */
    private fun loadUserAllInfo(token: String) {
        launchAndCollectWithFlow(
            {
                viewModel.fetchUserInfo(token)
            },
        ) {
            bindUserInfoResult(token, this)
        }
    }

    private fun bindUserInfoResult(token: String, builder: ResultBuilder<MgtvBaseUserInfo?>) {
        builder.setOnCancel { onLoginStarted() }
        builder.setOnSuccess {
            onLoginSuccess(token, it)
        }
        builder.setOnError { code, msg ->
            onLoginFailed(code, msg)
        }
        builder.setOnException { onLoginError(it) }
        builder.setOnStart { onLoginFinished() }
    }

    private fun onLoginSuccess(token: String, user: MgtvBaseUserInfo?) {
        // A null user leaves the token unset, and saveLogin still receives the token.
        user?.token = token
        LoginUser.instance.also {
            it.saveLogin(context?.applicationContext, token, user)
            it.pushLoginEvent(user)
            // The toast and finish run after these calls, and finish closes the whole hosting
            // activity, not just this fragment.
            it.openMainOrLogin(BaseApp.app)
        }
        context?.let { showToast(it, "登录成功") }
        activity?.finish()
    }

    private fun onLoginFailed(errorCode: Int, errorMsg: String) {
        // Falls back to a wrong-code message when the server message is empty.
        context?.let { showToast(it, errorMsg.ifEmpty { "验证码错误" }) }
    }

    private fun onLoginError(it: Throwable) {
        context?.let { it1 -> showToast(it1, "发生错误，请重试") }
    }

    private fun onLoginFinished() {
        dismissChildLoadingDialog()
        loginButton.isEnabled = true
    }

    private fun onLoginStarted() {
        showChildLoadingDialog()
        loginButton.isEnabled = false
    }

    private fun onCodeSent(view: View, tokenData: String?) {
        startCountdown(view as TextView)
        context?.let {
            showToast(
                it,
                "验证码已发送至：" + phoneInput.text
            )
        }
    }

    private fun onCodeFailed(errorCode: Int, errorMsg: String) {
        context?.let {
            showToast(
                it,
                "验证码发送失败，错误信息：" + errorMsg
            )
        }
    }

    private fun onCodeError(it: Throwable) {
        context?.let { it1 -> showToast(it1, "发生错误，请重试") }
    }

    /**
     * Registered as the start handler for the code request: it dismisses the dialog that
     * requestVerifyCode showed and leaves the button state to the result handlers, where
     * onCodeSent's countdown decides when it is enabled again after a successful send.
     */
    private fun onCodeRequestStart(view: View) {
        dismissChildLoadingDialog()
    }

    /**
     * Counts from 60 down to 1 at one-second steps, showing "60s" through "1s" for about 60
     * seconds, then restores the label and enables the button. Because it runs in lifecycleScope,
     * it is cancelled along with the fragment's lifecycle.
     */
    fun startCountdown(btn: TextView) {
        lifecycleScope.launch {
            btn.isEnabled = false
            for (i in 60 downTo 1) {
                btn.text = "${i}s"
                delay(1000)
            }
            btn.text = "发送验证码"
            btn.isEnabled = true
        }
    }

    /**
     * Checks the box for the user; when continueDo is true, it simulates a tap on the get-code
     * view so its click handling runs again and now passes checkProtocol.
     */
    override fun agreeProtocol(continueDo: Boolean) {
        noticeCheckBox.isChecked = true
        if (continueDo) {
            getCodeView.performClick()
        }
    }

    override fun checkProtocol(): Boolean {
        if (!noticeCheckBox.isChecked) {
            // The keyframes move the container right, back, left and back over 200 ms, and one
            // reverse repeat plays it again, so the shake lasts about 400 ms.
            ObjectAnimator.ofFloat(
                bottomContainer,
                "translationX",
                0f, 20f, 0f, -20f, 0f
            ).apply {
                duration = 200
                repeatCount = 1
                repeatMode = ValueAnimator.REVERSE
                start()
            }
        }
        // Returns the checkbox state whether or not the shake ran, so callers only proceed when
        // the box is ticked.
        return noticeCheckBox.isChecked
    }
}
