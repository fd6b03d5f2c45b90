/*
 * Public static entry point of the mini-app SDK. It starts mini apps on their own screen, in a
 * caller's DianaView or in a fragment's DianaView; it registers APIs, listeners and open services;
 * and it pushes host events into running apps. Almost every call goes through the MiniAppProcess
 * singleton, which holds the runtimes, DianaViews, listener map, loading flag and executors that
 * these methods share. Launches first make sure the SDK is initialized, lazily through
 * initDianaSdk when init was never called. Event delivery always moves to the main thread and asks
 * DianaEventInterceptorMgr before anything reaches the app.
 */
package com.cyvenor.diana;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.remote.api.RemoteApisManager;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaOpenService;
import com.cyvenor.diana.sdk.api.ApisManager;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.RemoteApi;
import com.cyvenor.diana.sdk.api.rtc_s.SWHelper;
import com.cyvenor.diana.sdk.api.webview.ApisWebView;
import com.cyvenor.diana.sdk.api.webview.WebViewApiManager;
import com.cyvenor.diana.sdk.interfaces.IDianaAppEvtListener;
import com.cyvenor.diana.sdk.ipc.IDianaEventToHostListener;
import com.cyvenor.diana.sdk.main.DianaAppStartupParam;
import com.cyvenor.diana.sdk.main.DianaConfig;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.Pid;
import com.cyvenor.diana.sdk.main.PrePkgLoader;
import com.cyvenor.diana.sdk.main.RTCVoipService;
import com.cyvenor.diana.sdk.main.n.MPManager;
import com.cyvenor.diana.sdk.main.n.msg.LaunchAppTask;
import com.cyvenor.diana.sdk.report.ReportParamsHolder;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.SharePreferencesUtil;
import com.cyvenor.diana.sdk.utils.UserInfoUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

@Keep
public final class Diana {

    /**
     * 初始化Diana
     *
     * @param application 当前Application
     * @param config      diana config
     */
    public static void init(Application application, DianaConfig config) {
        // Delegates entirely to MiniAppProcess; the start methods below fall back to initDianaSdk
        // if this was never called.
        MiniAppProcess.getInstance().init(application, config);
    }

    /**
     * 卡片使用，立即预下载接口
     */
    @Keep
    public static void startPreDown(Context context, Map<String, String> map) {
        // The context is stored process-wide before the preload fetch, and any exception from the
        // fetch is logged instead of reaching the card caller.
        ProcessUtils.setContext(context);
        try {
            PrePkgLoader.getInstance().fetchPreloadList(context, map);
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    /**
     * 启动小程序
     *
     * @param context 上下文
     * @param params  参数
     */
    public static void startDianaApp(Context context, DianaAppStartupParam params) {
        // When the SDK has not been initialized, one lazy initDianaSdk attempt is made; if it
        // returns false the launch is dropped silently, with no callback.
        if (!MiniAppProcess.getInstance().isInitialized() && !MiniAppProcess.getInstance().initDianaSdk()) {
            return;
        }
        MiniAppProcess.getInstance().startMiniApp(context, params);
    }

    /**
     * 启动小程序 上下文必须是Activity
     *
     * @param context  上下文
     * @param view     DianaView
     * @param settings 参数
     */
    public static void startDianaApp(Activity context, DianaView view,
                                     DianaAppStartupParam settings) {
        if (!MiniAppProcess.getInstance().isInitialized() && !MiniAppProcess.getInstance().initDianaSdk()) {
            return;
        }
        // setupMiniApp must bind the runtime to the view before startLoad begins loading into it,
        // so view must be non-null.
        MiniAppProcess.getInstance().setupMiniApp(context, view, settings);
        view.startLoad();
    }

    /**
     * 推荐使用以下方式来替代{@link Diana#startDianaApp(Activity, DianaView, DianaAppStartupParam)}
     * <pre>
     *     {@code
     *         MiniAppFragment fragment = MiniAppFragment.newInstance(bundle)
     *         getSupportFragmentManager()
     *              .beginTransaction()
     *              .replace(<id>, fragment, "mini_fragment")
     *              .commitAllowingStateLoss();
     *     }
     * </pre>
     *
     * @param context
     * @param fragment
     * @param settings
     */
    @Keep
    public static void startDianaApp(Activity context, Fragment fragment,
                                     DianaAppStartupParam settings) {
        if (!MiniAppProcess.getInstance().isInitialized() && !MiniAppProcess.getInstance().initDianaSdk()) {
            return;
        }
        // A null fragment is ignored silently, after the initialization gate has already run.
        if (fragment == null)
            return;
        try {
            // The fragment must be attached and have a ViewGroup root whose first child is the
            // DianaView. Any other layout, or a call before onCreateView, returns without
            // starting, so this must run after the view exists, as
            // MiniAppFragment.onActivityCreated does.
            if (fragment.isDetached() || fragment.getView() == null || !(fragment.getView() instanceof ViewGroup)) {
                return;
            }

            ViewGroup viewGroup = (ViewGroup) fragment.getView();
            if (viewGroup == null)
                return;
            View child = viewGroup.getChildAt(0);
            if (child == null || !(child instanceof DianaView))
                return;
            DianaView dianaView = (DianaView) child;
            MiniAppProcess.getInstance().setupMiniApp(context, dianaView, settings);
            dianaView.startLoad();
            // The fragment is kept only as a weak reference and only after loading has started, so
            // MiniAppProcess does not keep a removed fragment alive.
            MiniAppProcess.getInstance().fragmentRef = new WeakReference<>(fragment);
        } catch (Exception e) {
            // Errors from setup are logged under the "startWithF" tag rather than thrown.
            MiniLog.e("startWithF", "" + e);
        }
    }

    /**
     * 启动小程序
     *
     * @param context
     * @param scheme
     */
    public static void startDianaApp(Context context, String scheme) {
        try {
            // Builds the launch from query parameters; for example "...?appid=a1&path=p&apptype=2"
            // gives appId a1, path p and appType 2, and a missing parameter becomes null.
            Uri uri = Uri.parse(scheme);
            String appId = uri.getQueryParameter("appid");
            String path = uri.getQueryParameter("path");
            int appType = 0;
            try {
                // A missing or non-numeric apptype makes Integer.valueOf throw; the exception is
                // swallowed, so appType stays 0.
                appType = Integer.valueOf(uri.getQueryParameter("apptype"));
            } catch (Exception e) {
            }
            String from = uri.getQueryParameter("from");
            String scene = uri.getQueryParameter("scene");
            DianaAppStartupParam settings = new DianaAppStartupParam.Builder()
                    .setAppId(appId)
                    .setFrom(from)
                    .setPath(path)
                    .setScene(scene)
                    .setAppType(appType)
                    .setScheme(scheme)
                    .build();
            // Like the other overloads, this one passes the isInitialized/initDianaSdk gate before
            // startMiniApp. Any failure, including an unparsable scheme, is logged.
            if (!MiniAppProcess.getInstance().isInitialized() && !MiniAppProcess.getInstance().initDianaSdk()) {
                return;
            }
            MiniAppProcess.getInstance().startMiniApp(context, settings);
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    /**
     * 新增Api
     *
     * @param remoteApi {@link RemoteApi}
     */
    public static void addRemoteApi(RemoteApi remoteApi) {
        // Registers with RemoteApisManager; addDynamicApi performs exactly the same registration.
        RemoteApisManager.getInstance().registerApi(remoteApi);
    }

    /**
     * 追加 LocalApi
     */
    public static void addExtLocalApi(LocalApi extLoalApi) {
        // The LocalApi goes to the global ApisManager registry, whereas addWebApi registers with
        // the WebView API manager.
        ApisManager.registerGlobalApi(extLoalApi);
    }

    public static void addDynamicApi(RemoteApi apiImpl) {
        RemoteApisManager.getInstance().registerApi(apiImpl);
    }

    /**
     * 追加 webApi
     */
    public static void addWebApi(LocalApi extLoalApi) {
        WebViewApiManager.getInstance().registerApi(extLoalApi);
    }

    /**
     * kill所有活跃的小程序
     */
    public static void killAllApp() {
        // In the main process all mini apps are finished directly; from any other process the
        // request goes to the main process as a LaunchAppTask with finishAllApp set to 1.
        if (ProcessUtils.isMainProcess()) {
            MPManager.instance.finishAll();
        } else {
            // The task needs an appId, taken from the first runtime; when this process has no
            // runtime, nothing is sent.
            if (!MiniAppProcess.getInstance().runtimes.isEmpty()) {
                LaunchAppTask launchAppMainTask = new LaunchAppTask();
                launchAppMainTask.setFinishAllApp(1);
                launchAppMainTask.sendToMainAsyncNoCallback(MiniAppProcess.getInstance().runtimes.valueAt(0).appId);
            }
        }
    }

    /**
     * 清除缓存参数
     */
    public static void clearAppCacheFlag(Context context, @Nullable String appId) {
        try {
            // A null or empty appId clears all shared preferences. Otherwise only that appId's
            // entry is overwritten with an empty string, using the process-wide context rather
            // than the argument. Failures are ignored.
            if (TextUtils.isEmpty(appId)) {
                SharePreferencesUtil.clearAll(context);
            } else {
                UserInfoUtils.updateSharePref(ProcessUtils.getContext(), appId, "");
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 1 给指定正在运行中的小程序，发送事件
     *
     * @param appId   运行中小程序的id
     * @param event   事件名称
     * @param payload 事件载荷
     */
    public static void sendToDianaApp(String appId, String event, String payload) {
        // Packs the arguments under the same "appId", "event" and "data" keys that the Bundle
        // overload reads, so both paths deliver identically.
        final Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        bundle.putString("event", event);
        bundle.putString("data", payload);
        sendToDianaApp(bundle);
    }

    /**
     * 2 根据onReady回调的Bundle给指定 appId 小程序发送事件
     */
    public static void sendToDianaApp(Bundle readyBundle) {
        // Values are read before scheduling, so later changes to the bundle do not affect
        // delivery; missing keys become null.
        final String appId = readyBundle.getString("appId");
        final MiniAppIpcRequest requestEvent = new MiniAppIpcRequest(appId);
        final String event = readyBundle.getString("event");
        final String payload = readyBundle.getString("data");

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // If any registered interceptor claims the event, nothing below runs: the app, the
                // video tag and the WebView all miss it.
                boolean ret = DianaEventInterceptorMgr.shouldIntercept(appId, event, payload);
                if (!ret) {
                    requestEvent.setEvent(event);
                    requestEvent.setData(payload);
                    MiniAppProcess.getInstance().publishEvent(requestEvent, null);
                    // For onPlayVideoChanged, the raw payload string is also kept as the
                    // DianaView's diana_video_id tag; when there is no view, the exception is
                    // ignored.
                    if ("onPlayVideoChanged".equals(event)) {
                        try {
                            MiniAppProcess.getInstance()
                                    .getDianaView(appId)
                                    .setTag(R.id.diana_video_id, payload);
                        } catch (Exception e) {
                        }
                    }
                    // The event is also forwarded to the runtime's WebView event sender when one
                    // exists. A missing DianaView or runtime throws an exception that is
                    // swallowed, after publishEvent has already delivered to the app.
                    try {
                        //  手动触发 WebView 的事件分发
                        final ApisWebView webView = MiniAppProcess.getInstance().getDianaView(appId).dianaRuntime.getTopWebView();
                        if (webView != null && webView.eventSender != null) {
                            webView.eventSender.send(event, payload);
                        } else if (null != webView && null != webView.eventSender && "onHostMessage".equals(event)) {
                            webView.eventSender.send(event, payload);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };

        // Delivery always runs on the main thread: inline when the caller is already on it,
        // otherwise scheduled through the executors.
        if (MiniAppProcess.getInstance().getExecutors().isMainThread()) {
            runnable.run();
        } else {
            MiniAppProcess.getInstance().getExecutors().runOnMainThread(runnable);
        }
    }

    /**
     * 以指定Uuid的形式往UI层投递事件
     *
     * @param appId
     * @param evt
     * @param payload
     */
    public static void sendToDianaApp(String appId, String specifiedUuid, String evt, JSONObject payload) {
        // Delivers to the view only when its diana_specified_uuid tag, which MiniAppFragment sets
        // to its uuidKey, equals specifiedUuid, so two cards running the same appId can be
        // addressed separately. Interceptors receive the payload as its JSON string; a null
        // payload throws and is logged.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    boolean ret = DianaEventInterceptorMgr.shouldIntercept(appId, evt, payload.toString());
                    if (!ret) {
                        // Unlike the Bundle overload, here the tag stores the JSONObject itself
                        // rather than its string.
                        if ("onPlayVideoChanged".equals(evt)) {
                            try {
                                MiniAppProcess.getInstance()
                                        .getDianaView(appId)
                                        .setTag(R.id.diana_video_id, payload);
                            } catch (Exception e) {
                            }
                        }
                        if (MiniAppProcess.getInstance().getDianaView(appId) != null) {
                            final Object uuidObj = MiniAppProcess.getInstance().getDianaView(appId).getTag(R.id.diana_specified_uuid);
                            // A view with no uuid tag, or with a different one, receives nothing,
                            // and no error is reported.
                            if (uuidObj != null && uuidObj.toString().equals(specifiedUuid)) {
                                MiniAppProcess.getInstance().dispatchEventToView(appId, evt, payload);
                            }
                        }
                    }
                } catch (Exception e) {
                    MiniLog.e(e);
                }
            }
        };
        // Same main-thread rule as the other overloads, scheduled here through postToMainThread.
        if (MiniAppProcess.getInstance().getExecutors().isMainThread()) {
            runnable.run();
        } else {
            MiniAppProcess.getInstance().getExecutors().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * 3 供卡片使用，屏幕内视频正在播放，触发视频ID变化的时机
     *
     * @param appId
     * @param videoId
     * @param level
     */
    @Keep
    public static void sendVideoChangedEvent(String appId, String videoId, String level) {
        // An empty or null videoId does nothing. For videoId "v1" and level "feed" the payload is
        // {"videoId":"v1","from":"feed"}; with a null level, JSONObject.put drops the "from" key.
        if (!TextUtils.isEmpty(videoId)) {
            try {
                final DianaView dianaView = MiniAppProcess.getInstance().getDianaView(appId);
                int currentPageId = dianaView.getPageMgr().getCurrentPageId();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("videoId", videoId);
                jsonObject.put("from", level);
                // The event goes to the page currently shown, read from the page manager at call
                // time; this path does not consult the interceptors.
                dianaView.getAppService().subscribeHandler("onPlayVideoChanged", jsonObject.toString(), currentPageId);
                try {
                    // The JSON string is cached as the view's video tag and then sent to the
                    // WebView. Failures here are ignored, so the report update below still runs.
                    dianaView.setTag(R.id.diana_video_id, jsonObject.toString());
                    final ApisWebView webView = dianaView.dianaRuntime.getTopWebView();
                    if (null != webView && null != webView.eventSender) {
                        webView.eventSender.send("onPlayVideoChanged", jsonObject.toString());
                    }
                } catch (Exception e) {
                }
                // A non-empty level replaces sceneExtra in the runtime's report parameters and
                // also resets cachedSceneQuery to null. If no DianaView is registered for appId,
                // the first step throws and the exception is logged.
                if (!TextUtils.isEmpty(level)) {
                    final ReportParamsHolder reportParamsHolder = dianaView.dianaRuntime.reportParams;
                    reportParamsHolder.sceneExtra = level;
                    reportParamsHolder.cachedSceneQuery = null;
                }
            } catch (Exception e) {
                MiniLog.e(e);
            }
        }
    }

    /**
     * 是否开启加载
     */
    @Keep
    public static void setDianaEnable(boolean enable) {
        // Read by MiniAppFragment.onActivityCreated; while it is false, a fragment creates its
        // view but never starts the app.
        MiniAppProcess.getInstance().loadingFlag = enable;
    }

    /**
     * 设置用于{@link DianaView} UI事件监听
     *
     * @param dianaEvtListener
     */
    @Keep
    public static void addCardDianaEvtListener(String uuidKey, IDianaAppEvtListener dianaEvtListener) {
        // Listeners are stored only in the main process; a null listener or an empty key is
        // ignored. MiniAppFragment looks its listener up by uuidKey each time an event arrives, so
        // registering before or after the fragment starts both work.
        if (ProcessUtils.isMainProcess() && null != dianaEvtListener && !TextUtils.isEmpty(uuidKey)) {
            MiniAppProcess.getInstance().appEvtListeners.put(uuidKey, dianaEvtListener);
        }
    }

    /**
     * 移除uuidKey对应的Listener
     */
    @Keep
    public static void removeCardDianaEvtListener(String uuidKey) {
        // Follows the same main-process and empty-key rules as registration.
        if (ProcessUtils.isMainProcess() && !TextUtils.isEmpty(uuidKey)) {
            MiniAppProcess.getInstance().appEvtListeners.remove(uuidKey);
        }
    }

    /**
     * 注册小程序应用监听
     */
    @Keep
    public static void setDianaEventToHostListener(IDianaEventToHostListener listener) {
        // Held in a single field, so a later call replaces the earlier listener.
        MiniAppProcess.getInstance().hostListener = listener;
    }

    /**
     * 当前小程序是否在运行
     *
     * @param appId
     * @return
     */
    public static boolean isMiniRunning(String appId) {
        // True only when a DianaView is registered for appId and that view still has a context.
        return MiniAppProcess.getInstance().getDianaView(appId) != null && MiniAppProcess.getInstance().getDianaView(appId).getContext() != null;
    }

    /**
     * 重置或清空 sdk 内部相关 数据缓存
     */
    @Keep
    public static void logout() {
        //  只定义在 主进程中有效！
        if (ProcessUtils.isMainProcess()) {
            // Resets the sandbox to "diana" in both Pid and the database, the same two steps
            // updateSandBox performs for a custom name.
            Pid.setSandBox("diana");
            MiniAppProcess.getInstance().getDatabase().resetDatabase(ProcessUtils.getContext(), "diana");
            // Cleans up the runtimes, then sends "_close_Diana" to the first remaining runtime's
            // app before all mini-app screens are finished.
            MiniAppProcess.getInstance().cleanupRuntime(null, -1);
            if (!MiniAppProcess.getInstance().runtimes.isEmpty()) {
                final String appId = MiniAppProcess.getInstance().runtimes.valueAt(0).appId;
                MiniAppIpcRequest finish = new MiniAppIpcRequest(appId);
                finish.setEvent("_close_Diana");
                MiniAppProcess.getInstance().publishEvent(finish, null);
            }
            MPManager.instance.finishAll();
        }
    }

    /**
     * 主动触发 释放 SWRTC
     */
    public static void releaseSWRTC() {
        try {
            // SWRTC is released first. The VoIP service is told to cancel its foreground
            // notification only if it is running, and any Throwable is swallowed.
            SWHelper.getInstance().release();
            if (ProcessUtils.isServiceRunning(ProcessUtils.getContext(), RTCVoipService.class.getName())) {
                Intent intent = new Intent(ProcessUtils.getContext(), RTCVoipService.class);
                intent.putExtra("cmd", "cancelRTCFrontNotify");
                ProcessUtils.getContext().startService(intent);
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * 动态注册{@link IDianaOpenService} 接口实现
     */
    public static void register(Class<? extends IDianaOpenService> implClz) {
        // Both overloads only record classes in DianaOpenServiceRegistry; the second binds an
        // implementation to an explicitly given interface.
        DianaOpenServiceRegistry.registerImpl(implClz);
    }

    public static <T extends IDianaOpenService> void register(@NonNull Class<T> interfaceClz, @NonNull Class<? extends T> implClz) {
        DianaOpenServiceRegistry.register(interfaceClz, implClz);
    }

    /**
     * 修改沙盒
     *
     * @param newSandBox
     */
    @Keep
    public static void updateSandBox(String newSandBox) {
        // An empty sandbox name is ignored. Pid and the database switch together, then the first
        // runtime's current app info is saved again so the new sandbox's database also holds it.
        // Errors are logged.
        if (!TextUtils.isEmpty(newSandBox)) {
            try {
                Pid.setSandBox(newSandBox);
                MiniAppProcess.getInstance().getDatabase().resetDatabase(ProcessUtils.getContext(), newSandBox);
                if (!MiniAppProcess.getInstance().runtimes.isEmpty()) {
                    DianaView dianaView = MiniAppProcess.getInstance().runtimes.valueAt(0).facade.getDianaView();
                    if (dianaView != null && dianaView.getMiniAppInfo() != null) {
                        MiniAppProcess.getInstance().getDatabase().saveMiniAppInfo(dianaView.getMiniAppInfo());
                    }
                }
            } catch (Exception e) {
                MiniLog.e(e);
            }
        }
    }
}
