/*
 * Bootstraps each app process. onCreate resolves the install channel, pushes channel, environment
 * and session values into BaseApp and registers default refresh and state layouts. It then calls
 * initSdks, right away in other processes and in the main process only once the stored privacy
 * flag is true. initSdks restores the saved login, starts the base module with a bundle callback
 * routed to handleBundleEvent and sets up crash reporting; only the main process goes on to start
 * Dolphin, token refresh, lifecycle observers, push, the signature check, IM and ads. The
 * companion's app and channel are shared state assigned in onCreate, and the App also acts as a
 * process-wide ViewModelStoreOwner.
 */
package com.cyvenor.groot

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.drake.brv.PageRefreshLayout
import com.drake.statelayout.StateConfig
import com.teltenix.ssp.MGTVAdFactory
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.dolphin.bean.MGDolphinSDKModel
import com.cyvenor.dolphin.manager.DolphinManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.getCurrentProcessName
import com.cyvenor.groot.arch.base.getVersionName
import com.cyvenor.groot.arch.base.isMainProcess
import com.cyvenor.groot.arch.base.showToastOnMain
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.utils.AppBaseInfoUtil
import com.cyvenor.groot.bean.StartUpAppConfig
import com.cyvenor.groot.constant.Constants
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.repo.LoginRepo
import com.cyvenor.groot.scheme.AppStatus
import com.cyvenor.groot.third.diana.DianaEntrance
import com.cyvenor.groot.utils.JsonUtils
import com.cyvenor.groot.utils.MgSoaPushManagerHelper
import com.cyvenor.groot.utils.SignatureChecker
import com.cyvenor.groot.view.FlashRecommendManager
import com.cyvenor.groot.voice.global.PartyRoomManager
import com.cyvenor.groot.view.FloatingContentManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.vasdolly.helper.ChannelReaderUtil
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltAndroidApp
class App : Hilt_App(), ViewModelStoreOwner {

    companion object {
        /**
         * Assigned only in onCreate, so reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: App
            private set

        /**
         * Set once in onCreate and never empty there, because an empty channel read is replaced by
         * "default".
         */
        lateinit var channel: String

        val instance: App get() = app

        var startUpConfig: StartUpAppConfig? = null

        /**
         * Where the hall was last opened from; the hall reads it as its RCH value.
         */
        var rchValue = ""

        fun reportFrom(from: String) {
            rchValue = from
        }

        /**
         * Every assignment is mirrored into BaseApp, so both places always hold the same flavor.
         */
        var flavor = ""
            set(value) {
                field = value
                BaseApp.setFlavor(value)
            }
    }

    /**
     * Injected by Hilt during super.onCreate() and used only by refreshUserInfo.
     */
    @Inject
    lateinit var userRepo: LoginRepo

    private val logTag = "grootApp"

    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // The ad factory receives the base context as soon as it is attached, which is before
        // onCreate and before its init call in initSdks.
        MGTVAdFactory.getInstance().attachBaseContext(base)
    }

    override val viewModelStore: ViewModelStore
        get() = viewModelStoreInstance()

    /**
     * Built on first access and reused afterwards, so ViewModels held in this store live as long
     * as the process.
     */
    private val viewModelStoreLazy = lazy {
        ViewModelStore()
    }

    private fun viewModelStoreInstance() = viewModelStoreLazy.value

    override fun onCreate() {
        super.onCreate()
        app = this
        AppStatus.appAlive = false
        // For example, an empty or null channel read becomes "default", and that value is what
        // BaseApp and crash reporting receive.
        var appChannel = ChannelReaderUtil.getChannel(this@App)
        if (TextUtils.isEmpty(appChannel)) {
            appChannel = "default"
        }
        channel = appChannel
        BaseApp.setChannel(channel)
        BaseApp.setEnvironment("aProd")
        BaseApp.setSessionToken("mghlcd3ct8jubsutu")

        // Runs in every process and whatever the privacy flag says, since it only registers
        // creators and layout ids.
        initRefreshAndStateLayouts()
        if (isMainProcess(this)) {
            // The main process waits for the privacy agreement before initialising the SDKs
            val isAgreePrivacy = SPUtil.getShareData(applicationContext, "_agree_privacy", false) as Boolean
            if (isAgreePrivacy) {
                initSdks()
            }
        } else {
            initSdks()
        }
    }

    private fun activityLifeCycle() {
        // ProcessLifecycleOwner reports onStop when the whole app goes to the background rather
        // than per activity; each such event launches activityLifeCycleOnStop in a fresh app
        // scope.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                createAppScope(app).launch {
                    activityLifeCycleOnStop(this@App)
                }
            }
        })
        registerActivityLifecycleCallbacks(ActivityLifeCycleCallbacks())
    }

    private fun initMiniApp() {
        // Runs the signature check on the mini app executor instead of the main thread.
        MiniAppProcess.getInstance().executors.execute({
            checkSignature(this@App)
        })
    }

    private fun communicateWithImChannel() {
        createAppScope(app).launch {
            // collect suspends for as long as the scope lives and hands each emitted bundle to
            // ImChannelCollector.
            GrootIMHelper.getBundleFlowAlias().collect(ImChannelCollector(this@App))
        }
    }

    fun imModuleLogin() {
        MiniLog.d(logTag, "name: ${getCurrentProcessName(this)}")
        val userInfo = LoginUser.getInstance().userInfo
        // With no restored user the IM login is skipped; otherwise GrootIMHelper.init runs before
        // the coroutine login starts.
        if (null != userInfo) {
            GrootIMHelper.initModule(userInfo, "aProd", app)
            MiniLog.d(logTag, "app do imLogin()")
            createAppScope(this).launch {
                imModuleLoginCoroutine(userInfo, logTag)
            }
        }
    }

    fun initSdks() {
        val currentProcessName = getCurrentProcessName(app)
        Log.d(logTag, "processName: $currentProcessName")
        // Other processes only get the SDKs when they are mini app processes
        if (!isMainProcess(this) && currentProcessName.isNotEmpty() && !currentProcessName.contains("mini")) {
            Log.d(logTag, "$currentProcessName not init all sdk or module, then return")
            return
        }
        DianaEntrance.init(this)
        // The token may be empty; the user JSON is parsed and the login saved only when a stored
        // string exists.
        val token = SPUtil.getShareData(this, "token", "") as String
        val userInfoString = SPUtil.getShareData(this, "userInfo", "") as String
        if (!TextUtils.isEmpty(userInfoString)) {
            val mgtvBaseUserInfo =
                JsonUtils.fromJson(userInfoString, MgtvBaseUserInfo::class.java)
            LoginUser.getInstance().saveLogin(this, token, mgtvBaseUserInfo, false)
        }
        // Null when nothing was stored, and passed to GrootBaseModule as it is.
        val userInfo: MgtvBaseUserInfo? = LoginUser.getInstance().userInfo
        val did: String = AppBaseInfoUtil.getDeviceId()
        // The trailing lambda receives the module's bundle events and dispatches them through
        // handleBundleEvent.
        GrootBaseModule.init(
            userInfo,
            "aProd",
            did,
            app,
            "mghlcd3ct8jubsutu"
        ) { bundle ->
            handleBundleEvent(this@App, bundle)
        }
        // Called after the login restore so that the player id is available for the crash report
        // user data.
        initBugly()
        if (isMainProcess(this)) {
            //app主进程才执行
            Log.d("soa_push", "appAlive: " + AppStatus.appAlive + " 主进程初始：" + getCurrentProcessName(app))
            // Main-process block; initImSdk runs before imModuleLogin, which calls
            // GrootIMHelper.init and logs in, and before the IM channel collector starts.
            AppMediator.registerMediators(app)
            initDolphin()
            refreshToken()
            activityLifeCycle()
            MgSoaPushManagerHelper.initPushSdk(this, false)
            initMiniApp()
            GrootIMHelper.initImSdk(
                app,
                getVersionName(app),
                AppBaseInfoUtil.getDeviceId()
            )
            imModuleLogin()
            communicateWithImChannel()
            MGTVAdFactory.getInstance()
                .init(this@App, "", Constants.getCode())
            FloatingContentManager.init()
            // Reading the instance only forces its creation.
            FlashRecommendManager.noOp()
            // The party manager's init hooks the process lifecycle, which needs the main thread;
            // the hall's launchApp first reads it on the bridge's worker thread.
            PartyRoomManager.isRoomPartyRunning()
        }
    }

    fun handleBundleEvent(instance: App, bundle: Bundle) {
        // A missing type reads as empty, and unknown types fall through with no action.
        when (bundle.getString("type", "")) {
            "logout" -> {
                LoginUser.getInstance().logout(instance)
            }

            "refreshUserInfo" -> {
                instance.refreshUserInfo()
            }

            "openWeb" -> {
                // The added "action" key travels with the bundle passed to openMiniApp.
                bundle.putString("action", "im")
                DianaEntrance.openMiniApp("mghlcd3ct8jubsutu", bundle)
            }
        }
    }

    private fun initBugly() {
        // Any exception ends the remaining steps and is not rethrown, so startup continues without
        // them.
        try {
            val context = this
            AppBaseInfoUtil.setChannel(channel)
            CrashReport.setAppChannel(context, channel)
            CrashReport.setIsDevelopmentDevice(context, false)
            val strategy = CrashReport.UserStrategy(context)
            strategy.setCrashHandleCallback(InitBuglyCallback())
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy)
            CrashReport.setDeviceId(context, AppBaseInfoUtil.getDeviceId())
            CrashReport.setDeviceModel(context, AppBaseInfoUtil.getModel())
            // Player id user data is attached only when a user is logged in.
            if (LoginUser.getInstance().userInfo != null) {
                CrashReport.putUserData(context, "playId", LoginUser.getInstance().userInfo?.playerId)
                CrashReport.setUserId(LoginUser.getInstance().userInfo?.playerId)
            }
        } catch (ignored: Exception) {
        }
    }

    private fun initDolphin() {
        val did: String = AppBaseInfoUtil.getDeviceId()
        Log.d(logTag, "did: $did")
        // The setters below write the same device id, user id and both numbers again and add the
        // current time through setDiff.
        val dolphinModel = MGDolphinSDKModel(
            did,
            LoginUser.getInstance().userInfo?.userId,
            103,
            1003
        )
        dolphinModel.setDid(AppBaseInfoUtil.getDeviceId())
        dolphinModel.setServerId(1003)
        dolphinModel.setAid(103)
        dolphinModel.setUi(LoginUser.getInstance().userInfo?.userId)
        dolphinModel.setDiff(System.currentTimeMillis())
        val dolphinInstance: DolphinManager = DolphinManager.getInstance()
        // initDolphin has to run before startDolphin.
        dolphinInstance.initDolphin(this, dolphinModel)
        // A risk-control captcha that the server pushes is shown over the top activity.
        dolphinInstance.addMgDolphinBehaviorVerifyCallBack { com.cyvenor.groot.arch.ActivityStackManager.getTopActivity()?.let { dolphinInstance.setCurrentResumeActivity(it) } }
        DolphinManager.getInstance().startDolphin()
    }

    /**
     * Compares the expected fingerprint with the one obtained from the installed package; a
     * mismatch only logs and shows a long warning toast, and exceptions are dropped.
     */
    private fun checkSignature(app: App) {
        try {
            val checker = SignatureChecker(
                app,
                "2B:F5:5F:A1:BB:AA:8D:83:52:CB:64:9A:0C:2A:62:6D:19:02:72:DC"
            )
            val obtainedSha1: String = checker.obtainSha1()
            val signatureSuccess: Boolean = checker.isSignatureValid()
            Log.i(
                app.logTag,
                "BuildConfig.SIGNATURE_SHA1=2B:F5:5F:A1:BB:AA:8D:83:52:CB:64:9A:0C:2A:62:6D:19:02:72:DC,obtainedSha1=" + obtainedSha1 + ",signatureSuccess=" + signatureSuccess
            )
            if (!signatureSuccess) {
                app.showToastOnMain("签名文件不匹配，请注意提高风险防范意识！", Toast.LENGTH_LONG)
            }
        } catch (e: Exception) {
        }
    }

    private fun initRefreshAndStateLayouts() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            val header = MaterialHeader(context)
            // Every refresh header created by default uses this single colour.
            header.setColorSchemeColors(Color.parseColor("#82DBD0"))
            header
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            layout.setFooterHeight(0f)
            val footer = ClassicsFooter(context)
            footer.visibility = View.GONE
            footer
        }
        StateConfig.emptyLayout = R.layout.layout_empty_placeholder
        StateConfig.errorLayout = R.layout.layout_error_placeholder
        StateConfig.loadingLayout = R.layout.layout_loading_placeholder
        // When the empty state is shown with a String, that text goes into the layout's tips view;
        // other types keep the layout's own text.
        StateConfig.onEmpty { any ->
            if (any is String) {
                findViewById<TextView>(R.id.tips).text = any
            }
        }
        StateConfig.onError { any ->
            if (any is String) {
                // Same rule as the empty state: only a String argument replaces the tips text.
                findViewById<TextView>(R.id.tips).text = any
            }
        }
        PageRefreshLayout.refreshEnableWhenEmpty = false
        PageRefreshLayout.refreshEnableWhenError = false
        PageRefreshLayout.preloadIndex = 4
    }

    private fun refreshToken() {
        // The three refreshes start as sibling coroutines in one scope, so they run concurrently
        // and in no fixed order.
        createAppScope(app).launch {
            launch {
                renewSavedToken(this@App)
            }
            launch {
                fetchStartUpConfig(this@App)
            }
            launch {
                reloadUserInfo(this@App)
            }
        }
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        createAppScope(app).launch {
            val token: String = LoginUser.getInstance().token
            val mgtvBaseUserInfoApiResponse: ApiResponse<MgtvBaseUserInfo> =
                userRepo.getUserAllInfo(token)
            // Stores nothing unless the call succeeded and returned data; the current token is set
            // on the fetched info, which then goes to LoginUser, the base module and the IM helper
            // in that order.
            if (mgtvBaseUserInfoApiResponse.isSuccess() && null != mgtvBaseUserInfoApiResponse.data) {
                mgtvBaseUserInfoApiResponse.data?.token = LoginUser.getInstance().token
                LoginUser.getInstance().userInfo = mgtvBaseUserInfoApiResponse.data
                GrootBaseModule.userInfo = mgtvBaseUserInfoApiResponse.data
                GrootIMHelper.setCurrentUserInfo(mgtvBaseUserInfoApiResponse.data)
            }
        }
    }
}
