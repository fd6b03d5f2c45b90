/*
 * Lets a user bind a phone number and verification code to a login token, then completes sign-in.
 * The token, phone and login type come from the fragment arguments and are read lazily. The
 * binding request goes through the activity-scoped LoginViewModel, so the fragment shares that
 * state with its host activity. Commands are sent to the host through bindFlow: "hideThird" when
 * the view is created and "showThird" when it is destroyed. Analytics reports run in an app-wide
 * scope, so they are not tied to the fragment's lifecycle.
 */
package com.cyvenor.groot.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.getStatusBarHeight
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.vm.LoginViewModel
import kotlinx.coroutines.launch

class BindPhoneFragment : LoginFragment() {
    private val tag = "BindLogin"
    private val tokenLazy = lazy { arguments?.getString("token") ?: "" }
    private val phoneLazy = lazy { arguments?.getString("phone") ?: "" }
    /**
     * Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when arguments
     * is null. A bundle without "type" gives 0, which counts as plain phone login below.
     */
    private val typeLazy = lazy { arguments?.getInt("type") ?: 1 }
    /**
     * Scoped to the activity, so the emissions on bindFlow reach whatever else in the activity
     * collects them.
     */
    private val viewModel by activityViewModels<LoginViewModel>()

    val type: Int get() = typeLazy.value
    val phone: String get() = phoneLazy.value
    val token: String get() = tokenLazy.value


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bindphone, container, false)
    }

    /**
     * The emit is launched before super so that it is paired with the "hideThird" emitted in
     * onViewCreated. This restores the host's third-party login controls whenever the view goes
     * away, including after the back button removes the fragment.
     */
    override fun onDestroyView() {
        lifecycleScope.launch {
            viewModel.bindFlow.emit(Bundle().apply {
                putString("cmd", "showThird")
            })
        }
        super.onDestroyView()
    }

    fun bindPhone(view: View?) {
        launchAndCollectWithFlow(
            {
                viewModel.loginWithBindPhone(
                    phoneInput.text.toString(),
                    codeInput.text.toString(),
                    token,
                    // 2 = WeChat, 3 = QQ, anything else = plain phone login
                    when (type) {
                        2 -> "phone_wx"
                        3 -> "phone_qq"
                        else -> "phone_mgtv"
                    }
                )
            }) {
            onCancel {
                view?.isEnabled = false
            }
            // On success, the login is stored and announced only when the result is an
            // MgtvBaseUserInfo. A missing token is saved as an empty string. The activity is
            // finished in every success case.
            onSuccess {
                context?.showToast("登录成功")
                if (it is MgtvBaseUserInfo) {
                    LoginUser.getInstance()
                        .saveLogin(activity, it.token ?: "", it)
                    LoginUser.getInstance().pushLoginEvent(it)
                    LoginUser.getInstance().openMainOrLogin(activity)
                }
                activity?.finish()
            }
            setOnErrorData { code, msg, data ->
                // 1088: hand the account data over to the cancel dialog
                if (code == 1088 && data != null && data is Map<*, *>) {
                    // Any failure while building or posting the bundle to the shared ViewModel is
                    // swallowed, so a bad payload does not crash the error path.
                    runCatching {
                        (activityViewModels<ShareViewModel<Bundle>>().value.liveData).value =
                            Bundle().apply {
                                putString("cmd", "showCancelDialog")
                                putString(
                                    "surplusDay",
                                    data.get("surplusDay")?.toString() ?: ""
                                )
                                putString("token", data.get("token")?.toString() ?: "")
                                putString("phone", data.get("phone")?.toString() ?: "")
                            }
                    }
                } else if (code == 902) {
                    lifecycleScope.launch {
                        viewModel.bindFlow.emit(Bundle().apply {
                            putString("cmd", "showForbiddenDialog")
                            putString("msg", msg)
                        })
                    }
                } else {
                    context?.showToast("登录失败，$msg")
                }
            }
            onException {
                context?.showToast("发生错误，请重试")
            }
            onStart {
                view?.isEnabled = true
            }
        }

        // The click is reported whether or not the binding later succeeds.
        BaseApp.getApp().createAppScope().launch {
            viewModel.reportEvent(App.instance, "binding_phone", "click", "login")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.container_bottom).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.tv_notbind_info).visibility = View.VISIBLE

        context?.getStatusBarHeight()?.let {
            view.findViewById<View>(R.id.spacer).layoutParams.height = it
        }

        view.findViewById<View>(R.id.btn_back).setOnClickListener {
            // Removing the fragment destroys its view, and onDestroyView then emits "showThird".
            // Allowing state loss keeps the removal from throwing after the state has been saved.
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()

            BaseApp.getApp().createAppScope().launch {
                viewModel.reportEvent(App.instance, "binding_phone", "click", "back")
            }
        }

        loginButton.setText("确认绑定")
        // The throttled listener is there to stop rapid taps from sending duplicate binding
        // requests.
        loginButton.setThrottledClickListener {
            bindPhone(it)
        }

        getCodeView.setOnClickListener {
            requestVerifyCode(it)
        }

        phoneInput.setText(phone)
        // The number stays editable only when none was supplied and the type is not 1. For
        // example, type 2 with an empty phone can be edited, while type 1 is always locked.
        if (phone.isEmpty() && type != 1) {
            phoneInput.isEnabled = true
        } else {
            phoneInput.isEnabled = false
        }

        BaseApp.getApp().createAppScope().launch {
            viewModel.reportEvent(App.instance, "binding_phone", "page")
        }

        // Tells the host to hide its third-party login controls while this screen is showing.
        lifecycleScope.launch {
            viewModel.bindFlow.emit(Bundle().apply {
                putString("cmd", "hideThird")
            })
        }

    }
}
