/*
 * Extension helpers for Android activities and fragments cover status-bar and display-cutout
 * window flags, system bar height measurement, showing and hiding the soft keyboard with optional
 * completion callbacks, a single tag-keyed loading dialog, lifecycle-scoped network calls and
 * route-carrying activity launches. The loading dialog helpers all find the dialog by the tag
 * "loading_dialog", so show and dismiss pair only through that tag. startDestination stores the
 * route under "compose_dest_route", which destRouter reads back from the launched activity's
 * intent. Most helpers swallow exceptions and return null or do nothing rather than propagate
 * failures.
 */
package com.cyvenor.groot.arch.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavType
import com.cyvenor.groot.arch.navigation.Destination
import com.cyvenor.groot.arch.navigation.buildRouteWithArgs
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.ResultBuilder
import com.cyvenor.groot.arch.net.dispatchResponse
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlin.reflect.KType

/**
 * With dark true it ORs in SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the system draws dark status icons;
 * with false it masks out only that bit and leaves every other visibility flag as it was. Call it
 * after setTransparentStatusBar, which overwrites the whole flag set.
 */
fun AppCompatActivity.setLightStatusBar(dark: Boolean = true) {
    window.decorView.systemUiVisibility = if (dark) {
        window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
/**
 * Returns the route that startDestination stored in the launching intent, or null when the
 * activity was started without it.
 */
val Activity.destRouter: String?
    get() = this.intent.destRouter

val Intent.destRouter: String?
    get() = getStringExtra("compose_dest_route")

/**
 * 获取activity的根contentView
 */
val Activity.contentView: ViewGroup?
    get() = try {
        // Looks up the framework content frame under the decor view; any exception while reaching
        // the window or decor yields null instead.
        window.decorView.findViewById(android.R.id.content)
    } catch (e: Exception) {
        null
    }
// ========== 内部支持 ==========

fun getNavigationBarHeight(context: Context): Int {
    // Takes the smaller of two estimates: the platform dimen for the navigation bar, and the real
    // display height minus the app-usable height. Example: usable 2280, real 2406 and dimen 126
    // give 2280 + 126 == 2406, so the computed value is 126 and 126 is returned; usable 2200, real
    // 2400 and status bar 80 give 2400 - 2200 - 80 = 120, and min(120, 126) = 120. When both
    // heights match, the computed value stays 0, so 0 is returned.
    val resources = context.resources
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")

    // 系统解析的navigation bar高度
    val sysNavigateBarHeight = resources.getDimensionPixelSize(resourceId)

    // 通过计算解析的navigation bar高度
    var caculateNavigateBarHeight = 0

    val wmMetrics = DisplayMetrics()
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getMetrics(wmMetrics)
    val h1 = wmMetrics.heightPixels

    // The same DisplayMetrics object is reused, so h1 must be read before this call overwrites
    // heightPixels.
    wm.defaultDisplay.getRealMetrics(wmMetrics)
    val h2 = wmMetrics.heightPixels

    if (h1 + sysNavigateBarHeight == h2) {
        caculateNavigateBarHeight = h2 - h1
    } else if (h2 > h1) {
        //h1 < h2,存在虚拟按键 且还包含状态栏height，所以减去估算出状态高度
        caculateNavigateBarHeight = h2 - h1 - getStatusBarHeight(context)
    }
    Log.d(
        "better",
        "getNavigateBarHeight: sysHeight:$sysNavigateBarHeight, calutateHeight: $caculateNavigateBarHeight"
    )

    // 取这俩个值中的小值
    return Math.min(caculateNavigateBarHeight, sysNavigateBarHeight)
}

//获取statusBar高度
fun getStatusBarHeight(context: Context): Int {
    // Returns 0 when the platform defines no status bar dimen, since getIdentifier reports a
    // missing resource as 0.
    val resources = context.resources
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    var height = 0
    if (resourceId > 0) {
        height = resources.getDimensionPixelSize(resourceId)
    }
    return height
}
/**
 * Removes whichever fragment carries the "loading_dialog" tag from the activity's fragment
 * manager. commitAllowingStateLoss lets this run after state has been saved, and any failure is
 * ignored, so calling it with no dialog shown does nothing.
 */
fun AppCompatActivity.dismissLoadingDialog() {
    try {
        val loading = supportFragmentManager.findFragmentByTag("loading_dialog")
        if (loading != null) {
            supportFragmentManager.beginTransaction()
                .remove(loading)
                .commitAllowingStateLoss()
        }
    } catch (e: Exception) {
    }
}

/**
 * Counterpart for fragments: it searches the child fragment manager, which is where
 * showChildLoadingDialog adds the dialog.
 */
fun androidx.fragment.app.Fragment.dismissChildLoadingDialog() {
    try {
        val loading = childFragmentManager.findFragmentByTag("loading_dialog")
        if (loading != null) {
            childFragmentManager.beginTransaction()
                .remove(loading)
                .commitAllowingStateLoss()
        }
    } catch (e: Exception) {
    }
}

/**
 * Hides the soft keyboard for the whole window using the decor view's token; runCatching captures
 * any failure and drops it.
 */
fun Activity.hideKeyboard() {
    runCatching {
        val focusManager = window.decorView.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        focusManager?.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }
}

/**
 * Hides the keyboard for cV's window, falling back to the decor view's window. callback runs on
 * the main thread once the input method reports its result through the ResultReceiver; if the call
 * throws, callback never runs.
 */
fun Activity.hideKeyboardWithCallback(cV: View? = null, callback: (() -> Unit)? = null) {
    try {
        val imm: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val token = cV?.windowToken ?: window.decorView.windowToken
        val handler = Handler(Looper.getMainLooper())
        val resultReceiver = object : ResultReceiver(handler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                callback?.invoke()
            }
        }
        imm.hideSoftInputFromWindow(token, 0, resultReceiver)
    } catch (e: Exception) {

    }
}

/**
 * RESUMED is the highest lifecycle state, so this is true only while the activity is actually
 * resumed.
 */
fun FragmentActivity.isResumed(): Boolean {
    return lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}

/**
 * Runs block once inside a cold flow launched in lifecycleScope, so the request is cancelled when
 * the activity is destroyed. The callbacks are built eagerly from listenerBuilder. A thrown
 * exception goes to onException and is logged instead of crashing, and a returned ApiResponse is
 * handed to dispatchResponse, which routes it to the builder's callbacks.
 */
fun <T> AppCompatActivity.launchAndCollectWithFlow(
    block: suspend () -> ApiResponse<T?>,
    listenerBuilder: ResultBuilder<T?>.() -> Unit
) {

    val resultBuilder = ResultBuilder<T?>().apply(listenerBuilder)

    lifecycleScope.launch {
        flow {
            val result = block()
            emit(result)
        }.catch {
            resultBuilder.onException.invoke(it)
            Log.e("better", "upset data has err." + it)
        }.onStart {
            resultBuilder.onCancel.invoke()
        }.onCompletion {
            resultBuilder.onStart.invoke()
        }.collect {
            it.dispatchResponse(resultBuilder)
        }
    }
}

/**
 * 给Fragment用的
 */
fun <T> Fragment.launchAndCollectWithFlow(
    block: suspend () -> ApiResponse<T?>,
    listenerBuilder: ResultBuilder<T?>.() -> Unit
) {

    // Uses the same pipeline as the activity version, but tied to the fragment's own
    // lifecycleScope rather than its view lifecycle.
    val resultBuilder = ResultBuilder<T?>().apply(listenerBuilder)

    lifecycleScope.launch {
        flow {
            val result = block()
            emit(result)
        }.catch {
            resultBuilder.onException.invoke(it)
            Log.e("better", "upset data has err." + it)
        }.onStart {
            resultBuilder.onCancel.invoke()
        }.onCompletion {
            resultBuilder.onStart.invoke()
        }.collect {
            it.dispatchResponse(resultBuilder)
        }
    }
}

/**
 * Launches dest.activityClass with the given extras plus a route string built from typeMap, stored
 * under "compose_dest_route", the key destRouter reads back. The caller's bundle is modified in
 * place before it is added to the intent.
 */
fun Activity.startDestination(
    dest: Destination,
    bundle: Bundle,
    typeMap: Map<KType, NavType<Any?>>
) {
    val intent = Intent(this, dest.activityClass)
    dest.apply {
        bundle.putString(
            "compose_dest_route",
            buildRouteWithArgs(typeMap)
        )
    }
    intent.putExtras(bundle)
    this.startActivity(intent)
}

/**
 * Assigns the visibility flags outright rather than ORing them in, so earlier flags such as the
 * light status bar bit are cleared and must be applied afterwards. Content is laid out behind the
 * status and navigation bars while the bars stay visible, and the window paints a transparent
 * status bar background.
 */
fun Activity.setTransparentStatusBar() {
    val mDecorView = this.window.decorView
    //取消半透明状态栏
    this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

    mDecorView.systemUiVisibility = (
            // 全屏拉伸
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Activity全屏显示，但是状态栏不会被覆盖掉，而是正常显示，只是Activity顶端布局会被覆盖住
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // 按导航栏隐藏时的方式布局
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    //由窗口绘制系统栏背景
    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    //重设背景颜色
    this.window.statusBarColor = Color.TRANSPARENT
}

/**
 * Shows the shared loading dialog in the activity's fragment manager and returns it, or returns
 * null if it could not be created or shown.
 */
fun AppCompatActivity.showLoadingDialog(
    isRemoveOld: Boolean = false,//默认只显示一个dialog,如果有需求，改成true，先移除旧的再重新创建
    isSimpleStyle: Boolean = true,
    block: ((LoadingDialogFragment) -> Unit)? = null
): DialogFragment? {
    return showLoadingDialogInternal(this, isRemoveOld, isSimpleStyle, block)
}


/**
 * Variant for fragments that places the dialog in the child fragment manager, so
 * dismissChildLoadingDialog is the matching way to remove it.
 */
fun androidx.fragment.app.Fragment.showChildLoadingDialog(
    isRemoveOld: Boolean = false,
    isSimpleStyle: Boolean = true,
    block: ((LoadingDialogFragment) -> Unit)? = null
): DialogFragment? {
    return showLoadingDialogInternal(this, isRemoveOld, isSimpleStyle, block)
}

/**
 * show dialog 内部实现，兼容 fragment，activity
 */
private fun showLoadingDialogInternal(
    host: Any,
    isRemoveOld: Boolean,
    isSimpleStyle: Boolean,
    block: ((LoadingDialogFragment) -> Unit)?
): DialogFragment? {
    try {
        // Only fragments and AppCompatActivity hosts are accepted; any other host returns null at
        // once.
        val fm = when (host) {
            is androidx.fragment.app.Fragment -> host.childFragmentManager
            is AppCompatActivity -> host.supportFragmentManager
            else -> null
        } ?: return null

        val loading = fm.findFragmentByTag("loading_dialog") as? DialogFragment

        // Chooses which instance to show. With no tagged dialog, a fresh one is made. With
        // isRemoveOld, the old dialog is dismissed first (it is returned unchanged if dismiss
        // throws) and a fresh one is made. Otherwise the existing dialog is reused. block runs
        // only on freshly created dialogs, after setHideText applies isSimpleStyle.
        val shown: DialogFragment = when {
            loading == null -> try {
                // 实例化
                LoadingDialogFragment().apply {
                    hideText = isSimpleStyle
                    block?.invoke(this)
                }
            } catch (e: Exception) {
                null
            }
            isRemoveOld -> {
                try {
                    loading.dismiss()
                } catch (e: Exception) {
                    return loading
                }
                try {
                    // 移除旧的之后重新实例化
                    LoadingDialogFragment().apply {
                        hideText = isSimpleStyle
                        block?.invoke(this)
                    }
                } catch (e: Exception) {
                    null
                }
            }
            else -> loading
        } ?: return null

        try {
            // 已经在显示的不再重复添加
            if (shown.dialog != null && shown.dialog?.isShowing != false) {
                return shown
            }
            // commitNow attaches the dialog synchronously, so a later findFragmentByTag in the
            // same call stack already sees it. A failed add is ignored and the instance is still
            // returned.
            fm.beginTransaction().add(shown, "loading_dialog").commitNowAllowingStateLoss()
        } catch (e: Exception) {

        }
        return shown
    } catch (e: Exception) {
        return null
    }
}


/**
 * Focuses view before asking the input method to show the keyboard, because showSoftInput targets
 * the focused view. callback runs on the main thread when the input method reports its result, and
 * is skipped if the call throws.
 */
fun Activity.showKeyboard(view: View, callback: (() -> Unit)? = null) {
    try {
        view.requestFocus()
        val imm: InputMethodManager =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val handler = Handler(Looper.getMainLooper())
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT,
            object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    super.onReceiveResult(resultCode, resultData)
                    callback?.invoke()
                }
            })
    } catch (e: Exception) {

    }
}

/**
 * Keeps the existing visibility flags and adds layout-fullscreen with a transparent status bar. On
 * Android P and later, the window may also draw into short-edge display cutouts. Failures are
 * ignored.
 */
fun Activity.setLayoutFullscreen() {
    val sdkInt = Build.VERSION.SDK_INT
    try {
        val window: Window = this.window
        val decorView = window.decorView
        val option = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        if (sdkInt >= Build.VERSION_CODES.P) {
            // 允许内容延伸到刘海区域
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        decorView.systemUiVisibility = option
        window.statusBarColor = Color.TRANSPARENT
    } catch (e: Exception) {
    }
}

fun AppCompatActivity.hideLoadingDialog() = dismissLoadingDialog()

@JvmName("contentViewOf")
fun Activity.getContentView(): ViewGroup? = contentView

/**
 * Shows (visible true) or hides the status bar by toggling only the fullscreen visibility flag,
 * so the layout flags set by setLayoutFullscreen stay as they are.
 */
fun Activity.setStatusBarVisible(visible: Boolean = true) {
    val decorView = window.decorView
    decorView.systemUiVisibility = if (visible) {
        decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
    } else {
        decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
    }
}
