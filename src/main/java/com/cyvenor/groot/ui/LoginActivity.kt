/*
 * Runs the login screen. At start it picks one of two fragments: a one-tap phone login fragment,
 * or the regular LoginFragment. It also hosts a Compose row of third-party login buttons and turns
 * each login outcome into the next step. Outcomes arrive as Bundles from LoginViewModel's
 * loginResult LiveData, authFlow and bindFlow, and from WeChat auth-code events on the app-wide
 * AppViewModel flow; each Bundle is dispatched on its "cmd" string or its "errCode" int.
 * currentFragment is the shared state naming the topmost login fragment, so protocol checks and
 * fragment swaps act on the right one. A successful login fetches user info, saves it through
 * LoginUser, opens the next screen and finishes this activity.
 */
package com.cyvenor.groot.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.mitevel.Mitevel
import com.mitevel.MitevelException
import com.mitevel.LoginResult
import com.mitevel.OperationCallback
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.AppViewModel
import com.cyvenor.groot.arch.base.appViewModels
import com.cyvenor.groot.arch.base.canLaunchPackage
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.dismissLoadingDialog
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.onSafeEach
import com.cyvenor.groot.arch.base.setLayoutFullscreen
import com.cyvenor.groot.arch.base.showLoadingDialog
import com.cyvenor.groot.arch.base.showToastOnMain
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.evt.EventWxAuthCode
import com.cyvenor.groot.base.ui.web.WebActivity
import com.cyvenor.groot.update.AppUpdateHelper
import com.cyvenor.groot.vm.LoginViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class LoginActivity : AppCompatActivity() {
    private lateinit var helpView: View
    /**
     * Compose host for the third-party buttons. It is filled in initThirdLoginView and shown or
     * hidden by the "showThird" and "hideThird" commands, so onCreate must assign it before
     * initThirdLoginView runs.
     */
    lateinit var container_third: ComposeView

    /**
     * Serves both as the tag for the root login fragment and as the MiniLog tag in
     * checkPhoneLoginOrNot.
     */
    private val fragmentTag = "f_tag"
    /**
     * Fragment asked by isProtocolAgreed and the protocol dialog. It is null until a fragment is
     * shown, and the fragment-view-destroyed callback resets it to the topmost live fragment.
     */
    private var currentFragment: Fragment? = null
    private val appViewModel: AppViewModel by BaseApp.instance.appViewModels()
    private val loginViewModel by viewModels<LoginViewModel>()
    /**
     * Its liveData carries the account-cancellation commands: postCancelDialogCommand writes them
     * and onCommandReceived reads them.
     */
    private val shareViewModel by viewModels<ShareViewModel<Bundle>>()

    /**
     * Back stack entries come from switchFragment(true) and the BindPhoneFragment transactions, so
     * back first closes those overlays and only leaves the activity when none remain.
     */
    override fun onBackPressed() {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutFullscreen()
        // 禁止截屏
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_login)
        window.setBackgroundDrawableResource(R.mipmap.login_bg)

        helpView = findViewById<View>(R.id.tv_help)!!
        helpView.setOnClickListener { openHelp(it) }
        if (savedInstanceState != null) {
            // 从系统自动销毁事件恢复，从旧的fragment切换到新的
            val fm = supportFragmentManager
            val fms = fm.fragments
            if (fms.isNotEmpty()) {
                fm.beginTransaction()
                    .run {
                        // All restored fragments are removed in one transaction, so
                        // checkPhoneLoginOrNot puts its fragment into an empty container instead
                        // of stacking it over stale ones.
                        for (f in fms.filterNotNull()) {
                            remove(f)
                        }
                        commitAllowingStateLoss()
                    }
            }
        }
        // Any reference from before recreation would point at a fragment that was just removed.
        currentFragment = null
        container_third = findViewById<ComposeView>(R.id.container_third)!!

        // 检查手机号是否可用，界面初始化
        checkPhoneLoginOrNot()

        observeViewModels()

        // 延迟500ms进行升级检查
        lifecycleScope.launch {
            delay(500)
            AppUpdateHelper.checkAppUpdate()
        }

        // A non-empty auth code starts loginWithWx; otherwise the event's message is toasted. This
        // collector is bound to lifecycleScope, so it keeps running in the background until
        // destroy, unlike the STARTED-scoped collectors.
        appViewModel.eventFlow.filterIsInstance(EventWxAuthCode::class)
            .onSafeEach {
                val authCode = it.authCode
                if (!authCode.isNullOrEmpty()) {
                    loginViewModel.authLoginWithWx(authCode)
                } else showToast(it.message)
            }.launchIn(lifecycleScope)

        // With repeatOnLifecycle, bindFlow commands are handled only while the screen is started,
        // and collection restarts on each start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loginViewModel.bindFlow.collect { handleCommand(it) }
            }
        }

        // 添加第三方登录UI
        initThirdLoginView()
        // Keeps helpView and currentFragment in step with the fragment stack. The help entry is
        // hidden while a BindPhoneFragment exists, and after any fragment view is destroyed the
        // topmost live fragment is looked up again. The final false limits this to fragments
        // attached directly to this activity.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                    if (f is BindPhoneFragment) {
                        helpView.visibility = View.INVISIBLE
                    }
                }

                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentViewDestroyed(fm, f)
                    val fms = fm.fragments
                    // The iterator starts past the last element so that previous() walks from the
                    // top of the list down. If no fragment qualifies, currentFragment becomes
                    // null, and isProtocolAgreed then treats the protocol as agreed.
                    val iterator = fms.listIterator(fms.size)
                    var currentF: Fragment? = null
                    // 从后往前找到最上层仍然有效的fragment
                    while (iterator.hasPrevious()) {
                        val fragment = iterator.previous()
                        if (fragment.isAdded && !fragment.isDetached && !fragment.isRemoving) {
                            currentF = fragment
                            break
                        }
                    }
                    currentFragment = currentF
                    helpView.visibility = View.VISIBLE
                }
            }, false
        )
    }

    /**
     * Stage-1 prompt showing the Bundle's "msg", or an empty text when the key is absent. It is
     * used for errCode 902 and for the "showForbiddenDialog" command.
     */
    private fun showForbiddenPrompt(data: Bundle) {
        LoginPromptInfoDialog.show(this) {
            stage = 1
            message = data.getString("msg") ?: ""
        }
    }

    private fun loginWithWechat() {
        // The third argument asks the SDK to check the app signature; when WeChat is missing, only
        // a toast is shown.
        val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)

        if (!wxApi.isWXAppInstalled) {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show()
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The state value carries the current time, so successive requests differ. The scope asks
        // for user-info access.
        req.state = "wechat_login_" + System.currentTimeMillis()
        wxApi.sendReq(req)
    }

    /**
     * Bridges Mitevel's callback API into a suspend call. A failure resumes with null rather than
     * throwing, so callers treat a failure and an empty result alike.
     */
    private suspend fun preLogin(): LoginResult? {
        return suspendCancellableCoroutine { cont ->
            Mitevel.preLogin(object : OperationCallback<LoginResult>() {
                override fun onComplete(result: LoginResult?) {
                    cont.resume(result)
                }

                override fun onFailure(exception: MitevelException?) {
                    cont.resume(null)
                }
            })
        }
    }

    /**
     * Opens the help page in WebActivity through the "url" extra.
     */
    private fun openHelp(view: View) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("url", "https://support.example/?app_id=YOUR_APP_ID")
        startActivity(intent)
    }

    /**
     * Dispatches bindFlow commands on "cmd". A missing or unknown command does nothing.
     */
    private suspend fun handleCommand(bundle: Bundle) {
        when (bundle.getString("cmd")) {
            "showForbiddenDialog" -> {
                showForbiddenPrompt(bundle)
            }

            "showCheckProtocolDialog" -> {
                // Stage-0 agreement prompt. Its callback first calls agreeProtocol(false) on the
                // current fragment when it implements IProtocolCheck. For "from" values "1" and
                // "2", which are the button types sent by handleThirdLoginClick, it then starts
                // that login. For "normalLogin" it follows with agreeProtocol(true).
                LoginPromptInfoDialog.show(this) {
                    val from = bundle.getString("from")
                    stage = 0
                    callback = {
                        if (currentFragment is IProtocolCheck) {
                            (currentFragment as IProtocolCheck).agreeProtocol(false)
                        }
                        when (from) {
                            "1" -> {
                                loginWithMango()
                            }

                            "2" -> {
                                loginWithWechat()
                            }

                            "normalLogin" -> {
                                if (currentFragment is IProtocolCheck) {
                                    (currentFragment as IProtocolCheck).agreeProtocol(true)
                                }
                            }
                        }
                    }
                }
            }

            "showThird" -> {
                container_third.visibility = View.VISIBLE
            }

            "hideThird" -> {
                container_third.visibility = View.INVISIBLE
            }

            "changePhoneLogin" -> {
                switchFragment(true)
            }
        }
    }

    private fun checkPhoneLoginOrNot() {
        // The phone-login switch is read off the main thread within a 2000 ms limit, and a timeout
        // counts as disabled. Fragment work then moves back onto lifecycleScope's main dispatcher.
        val viewModel = loginViewModel // made here on the main thread: the one the screen observes
        lifecycleScope.launch(Dispatchers.IO) {
            var enabled = false
            try {
                withTimeout(2000) {
                    enabled = viewModel.getPhoneLoginSwitch()
                }
            } catch (e: TimeoutCancellationException) {
                enabled = false
            }

            MiniLog.d(fragmentTag, "$enabled")
            lifecycleScope.launch {
                if (!enabled) {
                    switchFragment()
                } else {
                    // Reached only when phone login is enabled; the policy grant is reported
                    // before preLogin is attempted.
                    Mitevel.submitPolicyGrantResult(true)
                    try {
                        // Whether preLogin returns null, throws or takes more than 2000 ms, the
                        // screen falls back to switchFragment(). For example, a result arriving at
                        // 1500 ms shows LocalPhoneLoginFragment, while at 2000 ms the
                        // TimeoutCancellationException is caught below and LoginFragment is shown.
                        val info = withTimeout(2000) {
                            preLogin()
                        }
                        if (info != null) {
                            val fm = supportFragmentManager.beginTransaction()
                            currentFragment?.let { fm.remove(it) }
                            val f =
                                LocalPhoneLoginFragment().apply {
                                    // The pre-login result is attached before the transaction is
                                    // committed.
                                    loginResult = info
                                    fm.replace(
                                        com.cyvenor.diana.R.id.content_container,
                                        this,
                                        fragmentTag
                                    ).commitAllowingStateLoss()
                                }
                            currentFragment = f
                        } else {
                            switchFragment()
                        }
                    } catch (e: Exception) {
                        switchFragment()
                    }
                }
            }
        }
    }

    /**
     * When the checked package can be launched, loginViewModel.loginWithThird handles the login.
     * Otherwise its market page is opened through the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK, and any exception, such as no app handling the URI, is ignored. The
     * click is reported either way, in an app-wide scope so the report outlives this activity.
     */
    private fun loginWithMango() {
        if (canLaunchPackage(this, "com.rallerel.imgo.activity")) {
            loginViewModel.loginWithThird(this)
        } else {
            try {
                val launchSchemeUri = "market://details?id=" + "com.rallerel.imgo.activity"
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(launchSchemeUri))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                BaseApp.instance.startActivity(intent)
            } catch (e: Exception) {
            }
        }
        BaseApp.instance.createAppScope().launch {
            loginViewModel.reportEvent(App.instance, "login", "click", "login_tv")
        }
    }

    /**
     * With false, a fresh LoginFragment replaces the container under fragmentTag without a back
     * stack entry and becomes the root. With true, a LoginFragment with a back button is added on
     * top and pushed onto the back stack, so back returns to the fragment beneath it.
     */
    private fun switchFragment(isShowBack: Boolean = false) {
        val fm = supportFragmentManager.beginTransaction()
        if (!isShowBack) {
            currentFragment?.let { fm.remove(it) }
            LoginFragment().apply {
                fm.replace(com.cyvenor.diana.R.id.content_container, this, fragmentTag).commitAllowingStateLoss()
                currentFragment = this
            }
        } else {
            val f = LoginFragment()
            f.showBackButton = true
            fm.add(com.cyvenor.diana.R.id.content_container, f, LoginFragment::class.simpleName)
                .addToBackStack(null).commitAllowingStateLoss()
            currentFragment = f
        }
    }

    private fun initThirdLoginView() {
        container_third.run {
            // The composition is disposed when the view tree's lifecycle, here the activity's, is
            // destroyed.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                ThirdLoginView(Modifier.fillMaxWidth()) {
                    handleThirdLoginClick(it)
                }
            }
        }

    }

    /**
     * Type 1 runs loginWithMango, type 2 runs loginWithWechat, and any other value is ignored.
     * Without agreement, a "showCheckProtocolDialog" command with the type as "from" goes through
     * bindFlow, and handleCommand replays the same login once the user agrees; emit suspends, so
     * it runs in a coroutine.
     */
    private fun handleThirdLoginClick(type: Int) {
        if (isProtocolAgreed()) {
            when (type) {
                1 -> loginWithMango()
                2 -> loginWithWechat()
            }
        } else {
            lifecycleScope.launch {
                loginViewModel.bindFlow.emit(
                    Bundle().apply {
                        putString("cmd", "showCheckProtocolDialog")
                        putString("from", type.toString())
                    }
                )
            }
        }
    }

    /**
     * When the current fragment is null or not an IProtocolCheck, the protocol counts as agreed.
     */
    private fun isProtocolAgreed(): Boolean {
        val fragment = currentFragment
        return if (fragment is IProtocolCheck) {
            fragment.checkProtocol()
        } else {
            true
        }
    }

    private fun observeViewModels() {
        // loginResult and authFlow use the same errCode table, handled by onLoginResult and
        // handleLoginEvent respectively.
        loginViewModel.thirdLoginResult.observe(this) {
            onLoginResult(it)
        }

        shareViewModel.liveData.observe(this) { onCommandReceived(it) }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loginViewModel.authFlowReadOnly.collect { handleLoginEvent(it) }
            }
        }
    }

    /**
     * Handles the authFlow errCode table. 200 fetches the user info; 1003 opens a bind-phone page;
     * 1088 shows the account-cancellation dialog; 902 shows the forbidden prompt; -1 and any other
     * code toast errMsg. A missing errCode reads as 0 and lands in the else branch, where a
     * missing errMsg shows nothing.
     */
    private suspend fun handleLoginEvent(data: Bundle) {
        val token = data.getString("token", "")
        when (data.getInt("errCode", 0)) {
            200 -> fetchUserInfoByToken(token)
            1003 -> {
                BindPhoneFragment().apply {
                    // The token is saved with a null user before the bind page opens, so it is
                    // stored while binding is pending.
                    LoginUser.instance.saveLogin(this@LoginActivity, token, null)
                    arguments = Bundle().apply {
                        putString("token", token)
                        putInt("type", 2)
                    }
                    supportFragmentManager
                        .beginTransaction()
                        .add(R.id.content_container, this, BindPhoneFragment::class.simpleName)
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
                }
                val msg = data.getString("errMsg", "")
                showToastOnMain(msg)
            }

            -1 -> {
                val msg = data.getString("errMsg", "")
                showToastOnMain(msg)
            }

            1088 -> postCancelDialogCommand(data)
            902 -> showForbiddenPrompt(data)
            else -> {
                data.getString("errMsg")?.apply {
                    showToastOnMain(this)
                }
            }
        }
    }

    /**
     * A null value is ignored. "confirmCancel" passes the token, or an empty string when the key
     * is absent, to cancelCloseAccount.
     */
    private fun onCommandReceived(it: Bundle?) {
        if (it == null) return
        when (it.getString("cmd", "")) {
            "showCancelDialog" -> showCancelCloseAccountDialog(it)
            "confirmCancel" -> cancelCloseAccount(it.getString("token") ?: "")
        }
    }

    /**
     * Handles the loginResult table, which matches handleLoginEvent except that 1003 also forwards
     * the phone, sets type 1 and makes the bind fragment currentFragment so protocol checks target
     * it.
     */
    private fun onLoginResult(it: Bundle) {
        val token = it.getString("token", "")
        val phone = it.getString("phone", "")
        when (it.getInt("errCode", 0)) {
            200 -> fetchUserInfoByToken(token)
            1003 -> {

                BindPhoneFragment().apply {
                    LoginUser.instance.saveLogin(this@LoginActivity, token, null)
                    arguments = Bundle().apply {
                        putString("token", token)
                        putString("phone", phone)
                        putInt("type", 1)
                    }
                    supportFragmentManager
                        .beginTransaction()
                        .add(R.id.content_container, this, BindPhoneFragment::class.simpleName)
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
                    currentFragment = this
                }
                val errMsg = it.getString("errMsg", "")
                showToastOnMain(errMsg)
            }

            -1 -> {
                val errMsg = it.getString("errMsg", "")
                showToastOnMain(errMsg)
            }

            1088 -> postCancelDialogCommand(it)
            902 -> showForbiddenPrompt(it)
            else -> {
                it.getString("errMsg")?.apply {
                    showToastOnMain(this)
                }
            }
        }
    }

    /**
     * Rewrites a 1088 result into a "showCancelDialog" command with surplusDay, token and phone,
     * and posts it through shareViewModel, whose observer calls showCancelCloseAccountDialog.
     * Setting LiveData.value must happen on the main thread, which holds for both callers.
     */
    private fun postCancelDialogCommand(it: Bundle) {
        val bundle = Bundle().apply {
            val token = it.getString("token", "")
            val phone = it.getString("phone", "")
            putString("cmd", "showCancelDialog")
            putString("surplusDay", it.getString("surplusDay") ?: "")
            putString("token", token)
            putString("phone", phone)
        }
        shareViewModel.liveData.value = bundle
    }

    private fun showCancelCloseAccountDialog(it: Bundle) {
        // Any failure from showing the dialog, such as after state has been saved, is dropped.
        runCatching {
            CancelCloseAccountDialog.newInstance(it).show(supportFragmentManager, "dialog")
        }
    }

    /**
     * Exchanges the token through fetchLoginToken; on success, fetchUserAllInfo loads the user
     * with the same token. An empty error message is replaced by a default text.
     */
    private fun cancelCloseAccount(token: String) {
        launchAndCollectWithFlow({ loginViewModel.fetchLoginToken(token) }) {
            onStart { dismissLoadingDialog() }
            onSuccess { fetchUserAllInfo(token) }
            onError { code, msg -> showToastOnMain(msg.ifEmpty { "未知错误" }) }
            onException { showToastOnMain("发生错误，请重试") }
            onCancel { showLoadingDialog() }
        }
    }


    private fun fetchUserInfoByToken(token: String) {
        // An empty or null token ends with a toast and no request.
        if (TextUtils.isEmpty(token)) {
            showToastOnMain("授权登录失败，请重试")
            return
        }
        launchAndCollectWithFlow({ loginViewModel.getUserAllInfo(token) }) {
            onStart { dismissLoadingDialog() }
            onSuccess { onAuthLoginSuccess(it) }
            onError { code, msg -> showToastOnMain("登录失败，$msg") }
            onException { showToastOnMain("发生错误，请重试") }
            onCancel { showLoadingDialog { } }
        }
    }

    /**
     * Loads the user for the account-cancellation path and hands the result to onUserInfoLoaded.
     */
    private fun fetchUserAllInfo(token: String) {
        launchAndCollectWithFlow({ loginViewModel.fetchUserInfo(token) }) {
            onStart { dismissLoadingDialog() }
            onSuccess { onUserInfoLoaded(token, it) }
            onError { code, msg -> showToastOnMain(msg.ifEmpty { "验证码错误" }) }
            onException { showToastOnMain("发生错误，请重试") }
            onCancel { showLoadingDialog() }
        }
    }

    private fun onUserInfoLoaded(token: String, it: MgtvBaseUserInfo?) {
        // The token passed in is stamped onto the loaded info before saving. If the info is null,
        // the token and a null user are saved.
        it?.token = token
        LoginUser.instance.saveLogin(applicationContext, token, it)
        LoginUser.instance.pushLoginEvent(it)
        showToastOnMain("登录成功")
        // The activity finishes first, and the next screen is then opened with the application
        // context.
        finish()
        LoginUser.instance.openMainOrLogin(BaseApp.instance)
    }

    /**
     * Uses the token carried inside the info itself, not the one sent to the request. The next
     * screen is opened with this activity as context before finishing.
     */
    private fun onAuthLoginSuccess(it: MgtvBaseUserInfo?) {
        LoginUser.instance.saveLogin(applicationContext, it?.token ?: "", it)
        LoginUser.instance.pushLoginEvent(it)
        showToastOnMain("授权登录成功")
        LoginUser.instance.openMainOrLogin(this)
        finish()
    }
}
