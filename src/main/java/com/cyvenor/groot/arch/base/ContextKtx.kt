/*
 * Extension helpers on Context and Application that read package, process, network, notification
 * and display state from system services. They also create cache files, show toasts on the main
 * thread and build an application-wide coroutine scope. Most helpers wrap their system calls in
 * try/catch and return a fixed default (empty string, false, true or 0) instead of throwing. The
 * only shared state is the top-level exceptionCallback, which the handler built by createAppScope
 * invokes when a coroutine in that scope fails and nothing catches it. getNetworkType maps the
 * active network onto the private integer codes declared after it.
 */
package com.cyvenor.groot.arch.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 应用异常回调
 * 参数: 错误类型（如 "appScopeExp"）, 原因描述
 */
var exceptionCallback: ((String, String) -> Unit)? = null

/**
 * 获取当前应用的版本名称。
 *
 * 如果无法获取版本信息，则返回空字符串。
 *
 * @return 应用的版本名称，或空字符串。
 */
fun Context.getVersionName(): String = try {
    // Any exception, including a missing package, yields an empty string, as does a null
    // versionName.
    packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName ?: ""
} catch (e: Exception) {
    ""
}

/**
 * 在缓存目录下创建文件。
 * 此扩展函数允许在应用的缓存目录下创建或获取一个文件。
 * 如果指定的文件已经存在，它将被删除并重新创建。
 *
 * @receiver Context 上下文，用于获取文件路径。
 * @param parentPath 父路径字符串，默认为空字符串。如果提供，将在缓存目录下创建该父路径下的文件。
 * @param fileName 文件名字符串，必填。指定要创建或获取的文件名。
 * @return 返回一个文件对象，如果无法获取缓存目录则返回null。
 */
fun Context.createCacheFile(parentPath: String = "", fileName: String): File? {
    // 获取外部缓存目录，如果不存在则获取内部缓存目录
    val cacheDir = externalCacheDir ?: cacheDir
    // This local shadows the cacheDir property: external cache is preferred and internal cache is
    // the fallback, so null is returned only when both are null.
    cacheDir?.let {
        // 构建完整的文件路径
        val fullPath = "${it.absolutePath}/$parentPath/$fileName"
        // Example: parentPath "img" and fileName "a.png" give "<cache>/img/a.png".
        val file = File(fullPath)

        // 检查并创建文件所在目录（如果不存在）
        val dir = file.parentFile
        // The result of mkdirs is ignored; if the directory still does not exist, createNewFile
        // below throws an IOException, which is not caught here and reaches the caller.
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }

        // 如果文件已存在，则删除
        if (file.exists()) {
            // Deleting before createNewFile means every call returns an empty file, and any
            // earlier content under that name is discarded.
            file.delete()
        }

        // 创建文件
        file.createNewFile()
        return file
    }

    // 如果无法获取缓存目录，则返回null
    return null
}

/**
 * 在主线程中显示 Toast 消息。
 *
 * 此函数确保 Toast 在主线程中显示，以避免在后台线程中尝试显示 Toast 时可能出现的异常。
 *
 * @param msg 要显示的消息内容。
 * @param duration Toast 显示的时长，默认为 Toast.LENGTH_SHORT。
 */
fun Context.showToastOnMain(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    // Only exceptions thrown while checking the thread or posting are swallowed; an exception
    // inside the posted block runs later and is not caught here.
    try {
        if (isMainThread()) {
            showToast(msg, duration)
        } else {
            // A new Handler on the main looper queues the toast so it is created and shown on the
            // UI thread.
            Handler(Looper.getMainLooper()).post {
                showToast(msg, duration)
            }
        }
    } catch (e: Exception) {
        // 静默处理异常
    }
}

/**
 * 显示一个 Toast 消息。
 * 如果 Activity 正在结束或已经销毁，则不显示。
 *
 * @param msg 要显示的消息内容。
 * @param duration Toast 显示的时长。
 */
fun Context.showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    // Toasts are skipped only for an Activity that is finishing or destroyed; any other Context
    // always shows them.
    if (this is Activity && (this.isFinishing || this.isDestroyed)) {
        return
    }
    Toast.makeText(this, msg, duration).show()
}

/**
 * Reads the context parameter, not the receiver. It returns -1 with no active network and 0 for
 * Wi-Fi; otherwise extraInfo is matched case-insensitively, so "CMNET" gives 6, and unmatched or
 * null extraInfo gives 9.
 */
fun Context.getNetworkType(context: Context): Int {
    var netType: Int = NETWORK_TYPE_UNKNOWN
    val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetInfo = connMgr.activeNetworkInfo
    if (activeNetInfo == null) {
        return NETWORK_TYPE_DISCONNECTED
    }

    if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
        netType = NETWORK_TYPE_WIFI
    } else {
        val log = "activeNetInfo extra=%s, type=%d"
        // The debug log is written only for non-Wi-Fi networks, before extraInfo is matched.
        Log.d("netUtils", String.format(log, activeNetInfo.extraInfo, activeNetInfo.type))
        val extraInfo = activeNetInfo.extraInfo
        if (extraInfo != null) {
            if (extraInfo.equals("uninet", ignoreCase = true)) {
                netType = NETWORK_TYPE_UNINET
            } else if (extraInfo.equals("uniwap", ignoreCase = true)) {
                netType = NETWORK_TYPE_UNIWAP
            } else if (extraInfo.equals("3gwap", ignoreCase = true)) {
                netType = NETWORK_TYPE_3GWAP
            } else if (extraInfo.equals("3gnet", ignoreCase = true)) {
                netType = NETWORK_TYPE_3GNET
            } else if (extraInfo.equals("cmwap", ignoreCase = true)) {
                netType = NETWORK_TYPE_CMWAP
            } else if (extraInfo.equals("cmnet", ignoreCase = true)) {
                netType = NETWORK_TYPE_CMNET
            } else if (extraInfo.equals("ctwap", ignoreCase = true)) {
                netType = NETWORK_TYPE_CTWAP
            } else if (extraInfo.equals("ctnet", ignoreCase = true)) {
                netType = NETWORK_TYPE_CTNET
            } else if (extraInfo.equals("LTE", ignoreCase = true)) {
                netType = NETWORK_TYPE_LTE
            } else {
                netType = NETWORK_TYPE_TYPE_MOBILE
            }
        } else {
            netType = NETWORK_TYPE_TYPE_MOBILE
        }
    }
    return netType
}

/**
 * These codes are what getNetworkType returns; NETWORK_TYPE_UNKNOWN is only its starting value,
 * since every branch there assigns another code.
 */
private val NETWORK_TYPE_DISCONNECTED: Int = -1
private val NETWORK_TYPE_WIFI: Int = 0
private val NETWORK_TYPE_UNINET: Int = 1
private val NETWORK_TYPE_UNIWAP: Int = 2
private val NETWORK_TYPE_3GWAP: Int = 3
private val NETWORK_TYPE_3GNET: Int = 4
private val NETWORK_TYPE_CMWAP: Int = 5
private val NETWORK_TYPE_CMNET: Int = 6
private val NETWORK_TYPE_CTWAP: Int = 7
private val NETWORK_TYPE_CTNET: Int = 8
private val NETWORK_TYPE_TYPE_MOBILE: Int = 9
private val NETWORK_TYPE_LTE: Int = 10
private val NETWORK_TYPE_UNKNOWN: Int = 9

/**
 * 获取通知设置的Intent。
 *
 * 此函数用于获取打开应用通知设置页面的Intent。在不同的Android版本中，
 * 传递应用信息的方式有所不同。对于Android 8.0（API 级别26）及以上版本，
 * 通过 android.provider.extra.APP_PACKAGE 传递包名；对于低于8.0的版本，
 * 则通过 app_package 和 app_uid 传递包名和 uid。
 *
 * @return 返回一个Intent对象，用于打开通知设置页面。
 */
fun Context.getNotificationSettingsIntent(): Intent {
    val intent = Intent()

    // 根据Android版本选择传递应用信息的方式
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Android 8.0 (API 26) 及以上版本打开应用通知设置
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        // On API 26 and above only the package name is passed as an extra.
        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
    } else {
        // Android 8.0以下版本打开应用通知设置，传递包名和 uid
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        // The action is the same as in the branch above; below API 26 only the extras differ,
        // adding the package name and the app uid.
        intent.putExtra("app_package", packageName)
        intent.putExtra("app_uid", applicationInfo.uid)
    }

    return intent
}

/**
 * Application扩展函数，用于创建一个应用作用域的CoroutineScope
 * 协程中未捕获的异常会通过 exceptionCallback 回调
 *
 * @receiver Application 应用上下文
 * @return CoroutineScope 应用作用域的协程
 */
fun Application.createAppScope(): CoroutineScope {
    // The stack trace is turned into a string and cut to its first 500 characters, then reported
    // with type "appScopeExp"; if exceptionCallback is null, the failure is dropped.
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        val excpInfo = Log.getStackTraceString(throwable)
        val info = excpInfo.take(500)
        exceptionCallback?.invoke("appScopeExp", info)
    }
    // SupervisorJob keeps one failed child from cancelling the scope or its siblings; work runs on
    // Dispatchers.Default, and nothing here ever cancels the scope.
    return CoroutineScope(SupervisorJob() + Dispatchers.Default + coroutineExceptionHandler)
}

/**
 * 获取当前设备的状态栏高度
 * 通过资源系统和系统资源标识符来获取状态栏的高度，如果无法获取则返回0
 *
 * @return 状态栏的高度，以像素为单位。如果获取失败，则返回0
 */
fun Context.getStatusBarHeight(): Int {
    var statusBarHeight = 0
    try {
        // 从系统资源中获取状态栏高度的标识符
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource does not exist, so the height stays 0.
        if (resId > 0) {
            // 如果找到了标识符，则直接获取对应的状态栏高度
            statusBarHeight = resources.getDimensionPixelSize(resId)
        }
    } catch (e: Exception) {
        // 异常处理，但此处未进行具体操作，可根据需要进行日志记录等处理
    }
    return statusBarHeight
}

/**
 * 检查指定的 Activity 是否为当前栈顶的 Activity。
 *
 * @param activityClassName 要检查的 Activity 的类名字符串。
 * 此参数应该是完全限定的类名，例如 "com.example.app.MainActivity"。
 * @return 如果指定的 Activity 是栈顶的 Activity，则返回 true，否则返回 false。
 */
fun Context.isTopActivity(activityClassName: String?): Boolean {
    try {
        // 获取ActivityManager实例
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // 获取正在运行的任务信息，最多获取20个
        val runningTaskInfos = activityManager.getRunningTasks(20)

        // 确保返回的任务信息列表不为空
        if (runningTaskInfos != null) {
            // 检查每个任务的顶部Activity
            for (taskInfo in runningTaskInfos) {
                // 确保顶部Activity不为空，并比较顶部Activity的类名与指定的类名
                if (taskInfo.topActivity != null) {
                    if (taskInfo.topActivity!!.className == activityClassName) {
                        // 如果找到匹配的Activity，则返回true
                        return true
                    }
                }
            }
        }
    } catch (e: Exception) {

    }

    // 如果没有找到匹配的Activity或发生异常，则返回false
    return false
}

/**
 * 检测手机是否安装了指定的应用程序。
 *
 * 此方法通过尝试获取特定应用程序包的启动意图来检查应用程序的安装状态。如果能够成功获取启动意图，
 * 则表示应用程序已安装；否则（包括发生异常时）视为未安装。
 *
 * @param pkgName 应用程序的包名，用于标识要检查的应用程序。
 * @return 如果应用程序已安装，返回 true；如果应用程序未安装或因其他原因检查失败，返回 false。
 */
@Suppress("UNUSED_EXCEPTION")
fun Context.canLaunchPackage(pkgName: String): Boolean {
    try {
        // A null launch intent also covers installed packages that declare no launcher entry, so
        // those report false as well.
        val packageManager: PackageManager = this.packageManager
        // 尝试获取指定包名的启动意图
        val launchIntent = packageManager.getLaunchIntentForPackage(pkgName)
        // 如果启动意图不为空，则应用程序已安装
        return launchIntent != null
    } catch (e: Exception) {
        // 发生异常时视为未安装
        return false
    }
}

/**
 * 检查当前设备方向是否为横屏。
 *
 * 该函数通过访问资源配置（Resources#getConfiguration()）来获取设备的方向。
 * 当设备方向为横屏时，函数返回true；否则返回false。
 *
 * @return 如果设备方向为横屏则返回true，否则返回false。
 */
fun Context.isLandscape(): Boolean {
    // 获取当前设备的配置
    val config = resources.configuration
    // 比较当前设备的屏幕方向是否为横屏
    return config.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * 检查当前进程是否为主进程。
 *
 * @receiver Context 提供上下文以访问应用程序和系统信息。
 * @return Boolean 返回一个布尔值，表示当前进程是否为主进程。
 */
fun Context.isMainProcess(): Boolean {
    // 获取当前应用的包名
    val packageName = this.packageName
    // 获取当前进程的PID
    val myPid = Process.myPid()
    // The flag becomes true only for an entry that has this pid and a process name equal to the
    // package name; processes with any other name return false, as does an exception.
    var flag = false
    try {
        // 获取ActivityManager实例以访问运行中的进程列表
        val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = manager.runningAppProcesses
        if (runningAppProcesses != null && runningAppProcesses.size > 0) {
            for (runningAppProcess in runningAppProcesses) {
                if (runningAppProcess.pid == myPid && runningAppProcess.processName == packageName) {
                    flag = true
                    break
                }
            }
        }
    } catch (e: Exception) {
        Log.e("DianaEntrance", "${e.message}")
    }
    return flag
}

/**
 * 判断当前活动网络是否具备联网能力
 */
@Suppress("UNUSED_EXCEPTION")
fun Context.isNotMetered(): Boolean {
    // Returns true only when the active network has NET_CAPABILITY_INTERNET; no active network,
    // null capabilities or an exception give false.
    try {
        val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val cap = cm.getNetworkCapabilities(cm.activeNetwork)
        return cap?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    } catch (e: Exception) {
        //ignore
    }
    return false
}
/**
 * 检查通知是否启用（无弹窗功能）
 *
 * @return true 表示通知已启用，false 表示通知被禁用
 */
fun Context.areNotificationsEnabled(): Boolean {
    // On Android N and above both checks must pass. Below N, or on any Throwable, the result is
    // true.
    return try {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N+：使用 NotificationManagerCompat 检查，并检查应用通知重要性是否被关闭
            NotificationManagerCompat.from(this).areNotificationsEnabled() &&
                notificationManager.importance != NotificationManager.IMPORTANCE_NONE
        } else {
            // Android N 以下：默认认为已启用
            true
        }
    } catch (e: Throwable) {
        // 异常情况下默认返回 true
        true
    }
}

/**
 * 获取当前进程名
 */
@Suppress("UNUSED_EXCEPTION")
fun Context.getCurrentProcessName(): String {
    // Searches the running processes linearly by pid; it returns an empty string when none
    // matches, the list is null or empty, or an exception is caught.
    val pid = Process.myPid()
    try {
        val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = manager.runningAppProcesses

        if (runningAppProcesses != null && runningAppProcesses.size > 0) {
            for (runningAppProcess in runningAppProcesses) {
                if (runningAppProcess.pid == pid) {
                    return runningAppProcess.processName
                }
            }
        }
    } catch (e: Exception) {
        Log.e("DianaEntrance", "${e.message}")
    }
    return ""
}

/**
 * True on large and extra-large screens.
 */
fun Context.isTablet(): Boolean =
    (resources.configuration.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >=
        android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE

fun Context.toast(msg: String?) {
    if (!msg.isNullOrEmpty()) showToast(msg)
}
