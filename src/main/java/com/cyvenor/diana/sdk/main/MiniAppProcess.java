/*
 * Holds the process-wide singleton that starts the mini-app SDK, keeps one DianaRuntime per app id
 * and routes events between mini-app views and the host over IPC. init must run first: it stores
 * the config; in the application's default process it loads the framework, sends a broadcast to
 * MPReceiver and registers remote API modules, and in any other process it gives WebView a
 * per-process data directory. publishEvent, setupMiniApp and startMiniApp return early until init
 * has set initialized. Runtimes are added with putRuntime and looked up by app id to reach views,
 * web views and the IPC service, and cleanupRuntime and removeRuntime release them.
 */
package com.cyvenor.diana.sdk.main;

import android.os.Handler;

import java.util.concurrent.Executor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.cyvenor.diana.DianaEventInterceptorMgr;
import com.cyvenor.diana.aidl.IMiniAppIpcService;
import com.cyvenor.diana.aidl.MiniAppIpcCallback;
import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.MiniAppIpcEventHandler;
import com.cyvenor.diana.remote.UserOperateAppModel;
import com.cyvenor.diana.remote.api.CommParamModule;
import com.cyvenor.diana.remote.api.RemoteApisManager;
import com.cyvenor.diana.remote.api.auth.InnerCommunicateUserModule;
import com.cyvenor.diana.remote.api.auth.LoginModule;
import com.cyvenor.diana.remote.api.internal.InternalModule;
import com.cyvenor.diana.remote.api.router.RouterModule;
import com.cyvenor.diana.remote.api.share.ShareModule;
import com.cyvenor.diana.remote.api.video.VideoModule;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaCommonParamService;
import com.cyvenor.diana.remote.open.IDianaLoginService;
import com.cyvenor.diana.remote.open.forest.ForestModule;
import com.cyvenor.diana.sdk.api.PageVideoModule;
import com.cyvenor.diana.sdk.api.audio.inner.AudioPlayerManager;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.error.remote.RemoteApiInvokeError;
import com.cyvenor.diana.sdk.api.rtc.RTCHelper;
import com.cyvenor.diana.sdk.api.rtc_s.SWHelper;
import com.cyvenor.diana.sdk.api.websocket.WebSocketHelper;
import com.cyvenor.diana.sdk.api.webview.ApisWebView;
import com.cyvenor.diana.sdk.db.DianaDatabase;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.game.GameMsgHelper;
import com.cyvenor.diana.sdk.game.GameRoomVideoInterceptor;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.interfaces.IDianaAppEvtListener;
import com.cyvenor.diana.sdk.ipc.IDianaEventToHostListener;
import com.cyvenor.diana.sdk.loader.MiniAppFrameworkLoader;
import com.cyvenor.diana.sdk.main.n.MPManager;
import com.cyvenor.diana.sdk.main.n.MPReceiver;
import com.cyvenor.diana.sdk.main.n.msg.LaunchAppTask;
import com.cyvenor.diana.sdk.model.Event;
import com.cyvenor.diana.sdk.utils.DianaExecutors;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.UserInfoUtils;
import com.cyvenor.diana.sdk.utils.media.ScreenShotListenManager;
import com.cyvenor.diana.sdk.utils.media.ScreenshotInfo;
import com.cyvenor.groot.base.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public final class MiniAppProcess {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public volatile static MiniAppProcess instance;
    public boolean loadingFlag = false;

    public DianaConfig config;
    public ApiInvokeDefense apiInvokeDefense = new ApiInvokeDefense();

    public WeakReference<Fragment> fragmentRef;
    public Map<String, IDianaAppEvtListener> appEvtListeners = new ArrayMap<>();
    public boolean startedFlag = false;

    //截屏监听
    public ScreenShotListenManager screenShotManager;
    // 启动Activity间隔时间
    public static long lastStartTime;

    public IDianaEventToHostListener hostListener;

    public DianaDatabase database;

    /**
     * Keyed by app id; getIpcServiceByAppId and startMiniApp fall back to the entry at index 0
     * when they have no id to look up.
     */
    public ArrayMap<String, DianaRuntime> runtimes = new ArrayMap<>();

    public final DianaExecutors executors;
    /**
     * Set only by init, after the process-specific branch finishes without an exception; it gates
     * publishEvent, setupMiniApp and startMiniApp.
     */
    public boolean initialized;

    public static MiniAppProcess getInstance() {
        if (instance == null) {
            synchronized (MiniAppProcess.class) {
                if (instance == null) {
                    instance = new MiniAppProcess();
                }
            }
        }
        return instance;
    }

    public DianaExecutors getExecutors() {
        return executors;
    }

    public DianaExecutors getThreadManager() {
        return executors;
    }

    public Executor getExecutor() {
        return executors.getExecutor();
    }

    public Handler getHandler() {
        return executors.getMainHandler();
    }


    public MiniAppProcess() {
        executors = DianaExecutors.getInstance();

    }


    public void init(final Application application, DianaConfig config) {
        // Repeated calls after a successful init do nothing, while a call that failed or had a
        // null config leaves the flag false, so init can run again.
        if (initialized) {
            return;
        }

        this.config = config;


        try {
            ProcessUtils.setContext(application.getApplicationContext());
            String processName = ProcessUtils.getProcessName();
            // A null config returns before initialized is set; the finally block still schedules
            // the uuid lookup, but getDatabase at the end is skipped.
            if (config == null) {
                Log.e("MiniAppProcess", "初始化失败，config == null");
                return;
            }
            MiniLog.d("MiniAppProcess", "process : " + processName);

            // Compares the current process name with the application's default process name, so
            // only the default process loads the framework, notifies MPReceiver and registers
            // modules.
            if (TextUtils.equals(processName, application.getApplicationInfo().processName)) {
                loadFramework(application);


                Intent intent = new Intent();
                intent.setClass(ProcessUtils.getContext(), MPReceiver.class);
                ProcessUtils.getContext().sendBroadcast(intent);

                registerModules();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String suffix = processName;
                // From Android P, WebViews in different processes of one app need distinct data
                // directories, so the process name serves as the suffix.
                WebView.setDataDirectorySuffix(suffix);
            }
            initialized = true;

            DianaEventInterceptorMgr.addInterceptor(new GameRoomVideoInterceptor());

        } catch (Exception e) {
            MiniLog.e(e);

        } finally {
            // Runs even when init returned early or threw, and the lookup happens on a background
            // executor; an id that is empty or shorter than three characters, such as "ab", is
            // replaced with "diana".
            MiniAppProcess.getInstance().getExecutors().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String userUuid = UserInfoUtils.getUserInfoType3(application.getApplicationContext());
                    if(TextUtils.isEmpty(userUuid)||userUuid.length()<3){
                        userUuid = "diana";
                    }
                    MiniLog.d("MiniAppProcess", "userUuid: " + userUuid);
                    Pid.setUserUuid(userUuid);
                }
            });
        }

        //初始化数据库
        getDatabase();

    }

    public boolean initDianaSdk() {
        try {
            // Calls initDiana reflectively on a new DianaLazyLoader; any Throwable, including a
            // missing method or constructor, is logged and reported as false.
            Class clazz = Class.forName("com.cyvenor.diana.DianaLazyLoader");
            Method method = clazz.getMethod("initDiana");
            Object object = clazz.newInstance();
            method.invoke(object);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MiniLog.e("DianaInit", "Can't init diana sdk.");
            return false;
        }
    }


    public boolean isInitialized() {
        return initialized;
    }

    public DianaDatabase getDatabase() {
        // Created lazily and only in the main or diana process; in any other process this keeps
        // returning null.
        if (database == null && (ProcessUtils.isDianaProcess() || ProcessUtils.isMainProcess())) {

            database = DianaDatabase.getInstance(ProcessUtils.getContext());
        }
        return database;
    }


    public DianaView getDianaView(String appId) {

        // Expects a runtime registered under appId; with none, getRuntime returns null and this
        // dereference throws.
        return getRuntime(appId).facade.getDianaView();
    }

    public IMiniAppIpcService getIpcService(MiniAppInfo appInfo) {
        return getIpcServiceByAppId(appInfo.getAppId());
    }


    public IMiniAppIpcService getIpcServiceByAppId(String appId) {
        IMiniAppIpcService ipcService;
        try {
            // An empty id picks the runtime at index 0; any failure, such as no runtimes, an
            // unknown id or a missing ipc client, is caught and yields null.
            if (TextUtils.isEmpty(appId)) {
                ipcService = runtimes.valueAt(0).ipcClient.service;
            } else {
                ipcService = runtimes.get(appId).ipcClient.service;
            }
        } catch (Exception e) {
            return null;
        }
        return ipcService;
    }

    public DianaRuntime getRuntime(String appId) {

        return runtimes.get(appId);

    }


    public String getUserUuid(Context context) {
        // In the main process the id is the playerId from the login service's ticket bundle, and
        // in the diana process it comes from stored user info; without a login service, or with an
        // empty result, it stays "diana".
        String result = "diana";
        IDianaLoginService service = DianaOpenServiceRegistry.getService(IDianaLoginService.class);
        if (service != null) {
            if (ProcessUtils.isMainProcess()) {
                BaseBundle bundle = service.getUserTicketInfo();
                if (bundle != null) {
                    result = bundle.getString("playerId");
                    if (!TextUtils.isEmpty(result)) {
                        MiniLog.d("MiniAppProcess", "get user uuid ok, : " + result);
                    }
                }
            } else if (ProcessUtils.isDianaProcess()) {
                result = UserInfoUtils.getUserInfoType3(context);
            }
        }
        if (TextUtils.isEmpty(result)) {
            result = "diana";
        }
        return result;
    }

    public ApisWebView getWebView(String appId) {
        if (getRuntime(appId) != null) {
            return getRuntime(appId).getTopWebView();
        }
        return null;
    }

    public void dispatchEventToView(String appId, String evt, JSONObject data) {
        if (getInstance().getRuntime(appId) != null && getInstance().getDianaView(appId) != null) {
            DianaView view;
            try {
                view = getInstance().getDianaView(appId);

                // onHostToSDKMsg goes only through GameMsgHelper and returns, so it never reaches
                // the page subscribers or the top web view.
                if ("onHostToSDKMsg".equals(evt)) {//业务消息的不全量分发
                    GameMsgHelper.handleRoomEvent(view, data);
                    return;
                } else {
                    // Other events go to the app service tagged with the current page index, and
                    // then also to the top web view's sender if one exists; failures of that
                    // second send are ignored.
                    int pageIndex = view.getPageMgr().getCurrentPageId();
                    view.getAppService().subscribeHandler(evt, data.toString(), pageIndex);
                }

                try {
                    ApisWebView webView = view.dianaRuntime.getTopWebView();
                    if (webView != null && webView.eventSender != null) {
                        webView.eventSender.send(evt, data.toString());
                    }
                } catch (Exception e) {
                }

            } catch (Exception e) {
                MiniLog.e(e);
            }
        }
    }


    // 异步转发 IPC 事件
    public void publishEvent(MiniAppIpcRequest request, MiniAppIpcEventHandler.OnEventCallback callback) {
        // Without init the request is dropped and the callback is never called.
        if (!initialized) {
            Log.w("MiniAppProcess", "publishEventAsync 未初始化小程序sdk,无法启动");
            return;
        }
        MiniAppIpcEventHandler.getIpcHandler()
                .publishEventAsync(request, callback);
    }


    /**
     * Called from init only in the default process, so these modules are registered only there.
     */
    public final void registerModules() {
        RemoteApisManager.getInstance().registerApi(new LoginModule());
        RemoteApisManager.getInstance().registerApi(new VideoModule());
        RemoteApisManager.getInstance().registerApi(new ShareModule());
        RemoteApisManager.getInstance().registerApi(new RouterModule());
        RemoteApisManager.getInstance().registerApi(new InternalModule());
        RemoteApisManager.getInstance().registerApi(new InnerCommunicateUserModule());
        RemoteApisManager.getInstance().registerApi(new CommParamModule());
        RemoteApisManager.getInstance().registerApi(new PageVideoModule());
        RemoteApisManager.getInstance().registerApi(new UserOperateAppModel());
        RemoteApisManager.getInstance().registerApi(new ForestModule());
    }


    public void startScreenShotListen(final String appId, Context context, boolean isCaptureScreen) {
        // One manager is shared across apps, and each call replaces its listener, so only the
        // appId from the latest call receives onUserCaptureScreen.
        if (screenShotManager == null) {
            screenShotManager = ScreenShotListenManager.newInstance(context);
        }
        screenShotManager.setEnabled(isCaptureScreen);
        screenShotManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onScreenshot(ScreenshotInfo screenshotInfo) {
                try {
                    // The event goes to the top web view's sender, or to the runtime's
                    // eventSendHelper when there is no such sender.
                    ApisWebView webView = getRuntime(appId).getTopWebView();
                    if (webView != null && webView.eventSender != null) {
                        webView.eventSender.send("onUserCaptureScreen", "");
                    } else {
                        getRuntime(appId).eventSendHelper.send("onUserCaptureScreen", "");
                    }
                } catch (Exception e) {
                    MiniLog.e(e);
                }

            }

            @Override
            public void onNoPermission() {

            }
        });
        // Listening starts only when capture is requested; when the flag is false, the manager is
        // created and disabled but never started.
        if (isCaptureScreen && screenShotManager != null) {
            screenShotManager.startListen();
        }
    }

    public void cleanupRuntime(String appId, int layoutId) {

        try {


            // RTC and SW helpers stay alive when the layout is the party room container, and any
            // other layout releases them.
            if (R.id.party_room_diana_id != layoutId) {
               RTCHelper.getInstance().release();
                SWHelper.getInstance().release();
            }


            // Only the web view list is cleared; the runtime stays in runtimes until removeRuntime
            // is called.
            if (runtimes.get(appId) != null) {
                runtimes.get(appId).webViews.clear();
            }

            //移除音频
            AudioPlayerManager.getInstance().releaseAll();
            //关闭截屏监听
            if (screenShotManager != null) {
                screenShotManager.stopListen();
            }
            // Nulled after stopping so the next startScreenShotListen builds a new manager.
            screenShotManager = null;
            // An empty appId closes every WebSocket manager instead of a single one.
            if (TextUtils.isEmpty(appId)) {
                WebSocketHelper.getInstance().closeAll();
            } else {
                WebSocketHelper.getInstance().closeManager(appId);
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    public void removeRuntime(String appId) {
        try {
            runtimes.remove(appId);
        } catch (Exception e) {
        }

    }

    /**
     * Sends the state twice: first as an __onEventToMain__ IPC request whose JSON carries type,
     * data, appId and the optional uuidKey, then as a state and data bundle through the view's
     * main messenger.
     */
    public void sendToMain(String uuidKey, String state, String data, String appId) {
        Bundle bundle = new Bundle();
        bundle.putString("type", state);
        bundle.putString("data", data);
        bundle.putString("appId", appId);
        if (!TextUtils.isEmpty(uuidKey)) {
            bundle.putString("uuidKey", uuidKey);
        }
        IMiniAppIpcService service = getIpcServiceByAppId(appId);
        if (service != null) {
            try {
                MiniAppIpcRequest request = new MiniAppIpcRequest(appId);
                request.setEvent("__onEventToMain__");
                request.setData(DianaJsonUtils.bundleToJson(bundle).toString());
                service.invoke(request);
            } catch (Exception e) {
                MiniLog.e(e);
            }
        }


        // Any failure in this second path, including a missing view or messenger, is swallowed.
        try {
            Bundle stateBundle = new Bundle();
            stateBundle.putString("state", state);
            stateBundle.putString("data", data);
            getInstance().getDianaView(appId).dianaFacade.client.getMessageWork().sendToMain(stateBundle);

        } catch (Throwable ignored) {

        }
    }


    /**
     * 发送消息答主进行处理
     */
    public void sendToMainAsync(DianaFacade facade, Event event, final ICallback callback) {

        MiniLog.d("MiniAppProcess", "inner sendToMain invokeAsync : " + event);

        // A missing facade or activity is reported at once as error -1, before any IPC lookup.
        if (facade == null || facade.getActivity() == null) {
            callback.onApiError(new CommonApiError(-1, "miniApp is not running."));
            return;

        }

        IMiniAppIpcService ipcService = MiniAppProcess.getInstance().getIpcService(facade.miniAppInfo);
        if (ipcService == null) {
            callback.onApiError(RemoteApiInvokeError.NOT_CONNECTED);
            return;
        }

        MiniAppIpcCallback.Stub mCallback = new MiniAppIpcCallback.Stub() {

            @Override
            public void onComplete(MiniAppIpcResponse response) {

                // A null response is dropped, so the caller's callback is never invoked for it.
                if (response == null || callback == null) {
                    return;
                }
                // Success passes the response data through unchanged; otherwise its code and
                // message become a RemoteApiInvokeError.
                if (response.isSuccess()) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onApiError(new RemoteApiInvokeError(response.getCode(), response.getMsg()));
                }

            }

        };
        MiniAppIpcRequest request = new MiniAppIpcRequest(facade.appId);
        request.setEvent(event.getName());
        request.setData(event.getParam());

        try {

            // A non-empty param must parse as a JSON object, and __appId__ is added to it, so
            // {"a":1} is sent as {"a":1,"__appId__":id}; a parse failure reaches the catch and
            // reports NOT_CONNECTED.
            if (!TextUtils.isEmpty(event.getParam())) {
                JSONObject jsonObject = new JSONObject(event.getParam());
                jsonObject.put("__appId__", facade.miniAppInfo.getAppId());

                request.setData(jsonObject.toString());
            }

            ipcService.invokeAsync(request, mCallback);
        } catch (Exception e) {
            MiniLog.e(e);
            e.printStackTrace();
            callback.onApiError(RemoteApiInvokeError.NOT_CONNECTED);
        }

    }


    public void setIpcService(String miniAppId, IMiniAppIpcService ipcService) {
        try {
            // Does nothing if no runtime or ipc client exists for the id, because the resulting
            // exception is swallowed.
            runtimes.get(miniAppId).ipcClient.service = ipcService;
        } catch (Exception e) {
        }
    }

    public void putRuntime(DianaRuntime runtime, String appId) {
        runtimes.put(appId, runtime);
    }

    public void setupMiniApp(Activity activity, DianaView dianaView, final DianaAppStartupParam param) {
        // Returns before init or with a null param; otherwise DianaView.init performs the startup
        // with the given activity and param.
        if (!initialized) {
            Log.w("MiniAppProcess", "setupMiniApp 未初始化小程序sdk,无法启动");
            return;
        }

        if (param == null) {
            return;
        }
        MiniLog.d("MiniAppProcess", "setupMiniApp param : " + param);


        dianaView.init(activity, param);


    }

    public final void loadFramework(Context context) {

        // The loader runs after start() and the callback only logs the result, so init does not
        // wait for the framework to load.
        new MiniAppFrameworkLoader(context, new MiniAppFrameworkLoader.MiniAppFrameworkLoadCallback() {
            @Override
            public void onResult(boolean result) {
                MiniLog.d("MiniAppProcess", "load framework res : " + result);
            }
        }).start();
    }

    public void startMiniApp(Context context, final DianaAppStartupParam param) {
        if (!initialized) {
            Log.w("MiniAppProcess", "startMiniApp 未初始化小程序sdk,无法启动");
            return;
        }

        // lastStartTime is written only when a call is rejected. With lastStartTime at 10000, a
        // call at 12000 is rejected and moves it to 12000, a call at 14500 is rejected again, and
        // a call at 17600 proceeds.
        if (Math.abs(System.currentTimeMillis() - lastStartTime) < 3000) {
            lastStartTime = System.currentTimeMillis();
            MiniLog.w("MiniAppProcess", "startMiniApp has been invoked in 5000 ms, return");
            return;
        }

        MiniLog.d("MiniAppProcess", "startMiniApp param : " + param);
        if (param == null) {
            return;
        }

        IDianaCommonParamService paramService = DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
        // When the common-param service marks this app for the main process, the flag travels as a
        // bundle extra, and a bundle is created if the param has none.
        if (paramService.isMainProcess(param.getAppId())) {
            if (param.bundle == null) {
                param.bundle = new Bundle();
            }
            param.bundle.putBoolean("isMainProcess", true);
        }

        // The main process launches through MPManager directly; any other process sends a
        // LaunchAppTask to the main process, keyed by the app id of the runtime at index 0, which
        // must exist.
        if (ProcessUtils.isMainProcess()) {

            MPManager.instance.launchApp(context, param);

        } else {
            String key = MiniAppProcess.getInstance().runtimes.valueAt(0).appId;
            MiniLog.d("MiniAppProcess", "其他进程 app：" + key + ", 启动新 app");
            new LaunchAppTask(param).sendToMainAsyncNoCallback(key);
        }


    }


}
