/*
 * Hosts one mini app inside a FrameLayout and drives it from startup to teardown. init stores the
 * startup parameter as a view tag and registers dianaRuntime with MiniAppProcess under the app id.
 * startLoad then shows a loading page and prepares a DianaIpcClient; when that client reports its
 * process unbound, loadMp fetches app info, onSuccess starts MiniAppLoader, and the loader's
 * onFinished calls renderMiniApp, which creates the AppService and PageManager. onServiceReady
 * removes the loading page and launches the home page, after which host lifecycle calls (onStart,
 * onStop, onResume) forward show and hide events. init must run before startLoad, because
 * startLoad, showLoadingPage and getAppStartParams read the fields and tag that init sets, and
 * onDetachedFromWindow undoes the registrations.
 */
package com.cyvenor.diana.sdk.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.cyvenor.diana.R;
import com.cyvenor.diana.aidl.IMiniAppIpcService;
import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.player.PlayerUtils;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.DianaProxyActivity;
import com.cyvenor.diana.remote.open.forest.IForestService;
import com.cyvenor.diana.sdk.api.error.IApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.config.AppConfig;
import com.cyvenor.diana.sdk.config.TabBarConfig;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.interfaces.IDianaAppEvtListener;
import com.cyvenor.diana.sdk.interfaces.ILabelUpdateListener;
import com.cyvenor.diana.sdk.interfaces.INavBarBgColorChangeListener;
import com.cyvenor.diana.sdk.interfaces.OnEventListener;
import com.cyvenor.diana.sdk.loader.MiniAppFrameworkLoader;
import com.cyvenor.diana.sdk.loader.MiniAppInfoManager;
import com.cyvenor.diana.sdk.loader.MiniAppLoader;
import com.cyvenor.diana.sdk.loader.view.ForceUpdateTipsPage;
import com.cyvenor.diana.sdk.main.n.AcrossProcessListener;
import com.cyvenor.diana.sdk.main.n.msg.DianaAcrossMessageWork;
import com.cyvenor.diana.sdk.model.Event;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.report.MiniReportCore;
import com.cyvenor.diana.sdk.service.AppService;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.ui.dialog.MiniMenuDialog;
import com.cyvenor.diana.sdk.ui.loading.DianaInfoPartyView;
import com.cyvenor.diana.sdk.ui.loading.DianaInfoView;
import com.cyvenor.diana.sdk.ui.loading.GrootAppLoadingPage;
import com.cyvenor.diana.sdk.ui.loading.ILoadingPage;
import com.cyvenor.diana.sdk.ui.loading.MiniAppLoadingPage;
import com.cyvenor.diana.sdk.ui.loading.VoiceRoomGameLoadingPage;
import com.cyvenor.diana.sdk.ui.toast.MiniAppToast;
import com.cyvenor.diana.sdk.utils.BackForegroundWatcher;
import com.cyvenor.diana.sdk.utils.BatteryUtil;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;
import com.cyvenor.diana.sdk.utils.FragmentManagerWrapper;
import com.cyvenor.diana.sdk.utils.Md5Utils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.StringUtil;
import com.cyvenor.diana.sdk.utils.URLCodec;
import com.cyvenor.diana.sdk.utils.VersionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view plays several roles: it is the app-info callback for MiniAppInfoManager, the page and
 * title-bar listener for PageManager, and the across-process listener that receives host messages
 * in onCalled. As a result, most of its entry points are called back by collaborators rather than
 * by the host.
 */
@Keep
public class DianaView extends FrameLayout
        implements OnEventListener, IMiniBoxView, MiniAppInfoManager.MiniAppInfoCallback, DianaAcrossMessageWork.AcrossListener {

    private static final String TAG = "MiniBoxView";

    /**
     * Set in init and cleared on detach. When it is null or the activity is finishing, the
     * load-failure and info-failure handlers return without showing any UI or sending any report.
     */
    private Activity mAct;

    /**
     * Taken from the startup parameter in init and replaced in onSuccess by the id in the fetched
     * info. It is the key for the runtime, IPC service and cleanup lookups in MiniAppProcess.
     */
    public String mAppId;
    private AppService mAppService;
    /**
     * Cleared in init and set on detach. onSuccess checks it after opening the runtime, so a fetch
     * that completes late does not start a download for a view that is already gone.
     */
    private boolean mDestroyed;
    public String mPath;
    /**
     * Stays null until onSuccess builds it. Any code that runs earlier, such as getAppStartParams
     * with an empty path, reaches it through a null reference and relies on the surrounding catch
     * blocks.
     */
    private AppConfig mAppConfig;

    private ILabelUpdateListener mLabelUpdateListener;
    private INavBarBgColorChangeListener mNavBarBgColorChangeListener;
    /**
     * Receives onReady on the first (non-reload) service ready and onClose on detach. In
     * half-screen mode it also receives onClose from closeSelf, where it can veto the close by
     * returning true.
     */
    public IDianaAppEvtListener mCloseListener;

    private MiniAppLoader mMiniAppLoader;
    /**
     * Created lazily by whichever of gainLauncherInfoByAppId or showLoadingPage runs first, and
     * set to null by dismissLoadingPage and on detach. Every use checks for null because of this.
     */
    private ILoadingPage mLoadingPage;
    private String mMiniAppUri;
    private String mAppVersion;
    /**
     * The info delivered to onSuccess. reLoad reuses it, so a reload neither fetches the info
     * again nor downloads the package again.
     */
    private MiniAppInfo mMiniAppInfo;
    FrameLayout.LayoutParams mLayoutParams;
    FrameLayout mPageContainer;

    /**
     * Comes from the diana_showType attribute and defaults to 0. It is compared against BoxType
     * values: 0 is full screen and 1 is half screen.
     */
    private int mBoxType;

    /**
     * Starts at 0, so the first onAppEnterForeground always finds more than 30 seconds elapsed and
     * creates a fresh runSid.
     */
    private long mEnterBackgroundTimeMills = 0L;

    public DianaFacade dianaFacade = new DianaFacade();

    /**
     * The diana_marginTop attribute in pixels. renderMiniApp applies it as the top margin only for
     * the half-screen box type.
     */
    private int mBoxMarginTop;

    /**
     * Set by reLoad. While it is true, the onReady notification and the start reports in
     * launchDefaultHomePage are skipped, so a reload is not counted as a new launch.
     */
    boolean mReload;

    /**
     * Set when loadMp runs and cleared on detach. onServiceReady sends a true video-observer state
     * to the host only while this is set and the config enables half-page video updates.
     */
    private boolean mConnected;

    /**
     * A path handed in by reLoad. onServiceReady reads it once and then sets it to null; both null
     * and empty mean "use the config's current URL".
     */
    private String relauncherUrl = "";

    public DianaRuntime dianaRuntime = new DianaRuntime();

    /**
     * Receives download and install progress from MiniAppLoader, which onSuccess creates. Every
     * handler swallows its exceptions so that loader threads never see a failure from the UI.
     */
    private MiniAppLoader.LoaderCallback mLoadMiniAppCallback = new MiniAppLoader.LoaderCallback() {
        @Override
        public void onProgress(int progress, long totalCount, long current) {
            if (mLoadingPage != null) {
                try {
                    mLoadingPage.updateProgress(progress, "加载进度：" + progress + "%");
                } catch (Exception ignored) {
                }
            }

        }

        @Override
        public void onMessage(String msg) {
            if (mLoadingPage != null) {
                try {
                    // Message-only updates are shown with the bar forced to 100.
                    mLoadingPage.updateProgress(100, msg);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onFinished(boolean installSuccess, short reason) {
            try {
                dianaRuntime.reportParams.pkgStatus = reason;
                if (installSuccess) {
                    dianaRuntime.reportParams.startStep.thirdStep = 0;
                    dianaRuntime.reportParams.stepTimes.put(3, System.currentTimeMillis());
                    // renderMiniApp returns immediately if the view is no longer attached, so a
                    // download that finishes after the view was detached renders nothing.
                    renderMiniApp(getMiniBoxView());
                } else {
                    // Once the activity is finishing, failure is not shown and the start report is
                    // not sent.
                    if (mAct == null || mAct.isFinishing()) {
                        return;
                    }
                    dianaRuntime.reportParams.stepTimes.put(3, System.currentTimeMillis());
                    MiniAppToast.showToast(mAct, R.drawable.diana_toast_fail, mAct.getString(R.string.diana_app_load_fail), 2000, false).show();

                    String msg = mAct.getString(R.string.diana_app_load_fail)
                            + ", 错误码:0";

                    showInfoMsg(msg, null);

                    dianaRuntime.reportParams.startStep.thirdStep = 1;
                    MiniReportCore.getInstance().reportStart(dianaRuntime);
                }
            } catch (Exception ignored) {
            }
        }
    };

    public DianaView(@NonNull Context context) {
        this(context, null);
    }

    public DianaView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Reads the box type and top margin from the MiniBoxView styleable. Both default to 0, which
     * gives a full-screen box with no margin, and the TypedArray is recycled once both are read.
     */
    public DianaView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.MiniBoxView);
        mBoxType = array.getInteger(R.styleable.MiniBoxView_diana_showType, 0);
        mBoxMarginTop = array.getDimensionPixelSize(R.styleable.MiniBoxView_diana_marginTop, 0);

        MiniLog.debug(TAG, "mBoxType = " + mBoxType + " mBoxMarginTop=" + mBoxMarginTop);

        array.recycle();

    }

    private DianaView getMiniBoxView() {
        return this;
    }

    public void startLoad() {
        MiniLog.debug(TAG, "startLoad");
        try {
            // The loading page must be in place before the IPC work starts, because the unbound
            // callback writes progress into it.
            showLoadingPage();
            // Clears any IPC service left for this app id so that the lookups done later by loadMp
            // find the one registered for this launch.
            MiniAppProcess.getInstance().setIpcService(mAppId, null);

            PrePkgLoader.getInstance().cancelPreload(mAppId, appType);
            // Handles the unbound-process callback, not the bound one: that callback is what
            // starts loadMp, so without it the app info is never fetched.
            mHostRequestReceiver = new DianaIpcClient(getContext(), this, mAppId, appType, new AcrossProcessListener() {
                @Override
                public void onProcessBound(@NonNull String process) {

                }

                @Override
                public void onProcessUnbound(@NonNull String process) {
                    loadMp();
                    if (mLoadingPage != null) {
                        mLoadingPage.updateProgress(0, "服务已准备");
                    }
                }
            });
            // Requires the runtime that init registered. Without init, getRuntime finds nothing,
            // the resulting exception is logged, and prepareWork never runs.
            MiniAppProcess.getInstance().getRuntime(mAppId).ipcClient = mHostRequestReceiver;
            // Called last so that the client is already stored in the runtime when its callbacks
            // fire.
            mHostRequestReceiver.prepareWork(mAppId, appType);
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    /**
     * Builds the JSON that is sent with onAppShow and onAppReady, containing path, scene and from.
     * The path falls back to the config's current URL when the startup path is empty. The method
     * returns an empty string when no startup parameter is tagged or the JSON cannot be built.
     */
    final String getAppStartParams() {
        DianaAppStartupParam param = (DianaAppStartupParam) getTag(R.id.diana_start_param);
        if (param != null) {
            String path = TextUtils.isEmpty(param.getPath()) ? mAppConfig.getCurrentUrl() : param.getPath();
            JSONObject jo = new JSONObject();
            try {
                jo.put("path", path);
                jo.put("scene", param.getScene());
                jo.put("from", param.getFrom());
                return jo.toString();
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    /**
     * Checks are made in a fixed order, and the first one that applies consumes the back press.
     * The order is: an open "set_ui" child fragment is removed; a diana_disable_back tag holding
     * false swallows the press; the PageManager pops a page; and an attached view may ask for quit
     * confirmation. Returning false lets the host handle the press, and any exception also ends up
     * returning false.
     */
    public boolean onBackPressed() {
        try {
            if (mPageManager != null) {
                Fragment dialog = mPageManager.getHostFragment().getChildFragmentManager()
                        .findFragmentByTag("set_ui");
                if (dialog != null) {
                    FragmentManagerWrapper.removeFragmentNow(mPageManager.getHostFragment().getChildFragmentManager(), dialog, true);
                    return true;
                }

                Object value = getTag(R.id.diana_disable_back);
                // The press is swallowed only when the tag is exactly Boolean.FALSE. A missing tag
                // lets the later checks run, and a value of another type fails the cast and is
                // caught.
                if (value != null && !(Boolean) value) {
                    return true;
                }
                if (mPageManager.consumeBack()) {
                    return true;
                }
            }

            if (isAttachedToWindow()) {
                // If no confirmation is needed, the method returns false and the host closes the
                // activity.
                if (QuitConfirmHelper.confirmQuitIfNeeded(this, true)) {
                    return true;
                }
            }
        } catch (Exception e) {
            MiniLog.error(e);
        }

        return false;
    }

    /**
     * Resets the runtime's report state and starts a new session and run id. All three timestamps
     * (hide, launch and exit start) are set to now, and the runtime is published to MiniAppProcess
     * under the app id. Step 1 is recorded outside the try block, so it is timestamped even when
     * setup throws partway through.
     */
    @Override
    public void init(Activity act, DianaAppStartupParam param) {
        try {
            // The tagged parameter is read later by showLoadingPage, getAppStartParams, onSuccess
            // and showInfoMsg.
            setTag(R.id.diana_start_param, param);
            mAppVersion = param.getAppVersion();
            mAppId = param.getAppId();
            mPath = param.getPath();
            mAct = act;
            mDestroyed = false;
            appType = param.getAppType();
            dianaRuntime.appId = mAppId;
            dianaRuntime.reportParams.reset();
            // This call must come after mAppId is set, because isGrootMiniApp compares mAppId to
            // the platform id.
            gainLauncherInfoByAppId(param, mAppId);
            dianaRuntime.pid.init(mAppId, appType);
            dianaRuntime.reportParams.sceneExtra = param.getFrom();
            dianaRuntime.reportParams.sessionId = UUID.randomUUID().toString();
            dianaRuntime.reportParams.runSid = UUID.randomUUID().toString();
            dianaRuntime.reportParams.hideTime = System.currentTimeMillis();
            dianaRuntime.reportParams.launchTime = System.currentTimeMillis();
            dianaRuntime.reportParams.exitStartTime = System.currentTimeMillis();
            dianaRuntime.reportParams.sceneId = param.getScene();

            MiniAppProcess.getInstance().putRuntime(dianaRuntime, mAppId);
        } catch (Exception e) {
            MiniLog.error(e);
        }
        dianaRuntime.reportParams.startStep.firstStep = 0;
        dianaRuntime.reportParams.stepTimes.put(1, System.currentTimeMillis());
    }

    /**
     * Chooses the loading-page variant, with groot taking priority over the voice-room-game flag
     * and the plain mini-app page as the default. It then asks the optional IForestService for a
     * loading style. The startup bundle must not be null, otherwise the rest of init's try block
     * is skipped.
     */
    private void gainLauncherInfoByAppId(DianaAppStartupParam param, String appId) {

        boolean isVoiceRoomGame = param.bundle.getBoolean("isVoiceGameRoom");

        if (mLoadingPage == null) {
            if (isGrootMiniApp()) {
                mLoadingPage = new GrootAppLoadingPage(getContext());
            } else if (!isVoiceRoomGame) {
                mLoadingPage = new MiniAppLoadingPage(getContext());
            } else {
                mLoadingPage = new VoiceRoomGameLoadingPage(getContext());
            }
        }

        MiniLog.debug("loadInfo", "loading app load info," + ProcessUtils.getProcessName());
        IForestService serviceInterface = DianaOpenServiceRegistry.getService(IForestService.class);
        if (serviceInterface != null) {
            // The style arrives asynchronously and is applied only if the page still exists and
            // the view is still attached.
            serviceInterface.getAppLoadInfo(appId, info -> {
                if (mLoadingPage != null && isAttachedToWindow()) {
                    mLoadingPage.setLoadingStyle(info);
                }
            });
        }
    }

    /**
     * Receives the app info from the request that loadMp built. A bundled asset package can
     * replace the download, then the runtime is opened, the view's state and config are rebuilt
     * from the info, and MiniAppLoader starts; its callback continues in onFinished. Step 2 is
     * timestamped at the end, except when the destroyed check returns early, although the finally
     * block still runs in that case.
     */
    @Override
    public void onSuccess(@NonNull MiniAppInfo info) {
        try {
            //check local pkg first,before renderMiniApp
            if (info.appType == 0) {
                // Only type 0 apps look for a bundled package, which must be under assets/pkg.
                String[] pkgs = getResources().getAssets().list("pkg");
                if (null != pkgs && pkgs.length > 0) {
                    try {
                        for (String s : pkgs) {
                            // When an entry starts with the platform id, the list is narrowed to
                            // that entry; otherwise the first asset is used. If the platform id is
                            // missing, startsWith throws and the inner catch keeps the first
                            // asset.
                            if (s.startsWith(MiniAppProcess.getInstance().config.bundle.getString("platformId"))) {
                                pkgs = new String[]{s};
                                break;
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    MiniLog.debug(TAG, "local pkg:" + pkgs[0]);
                    // Expects a file name of the form id_version.ext. For example, "abc_1.2.3.zip"
                    // becomes "abc_1.2.3", which splits into id "abc" and version "1.2.3". A name
                    // without "." or "_" throws, and the whole onSuccess body is abandoned.
                    String mix = pkgs[0];
                    mix = mix.substring(0, mix.lastIndexOf("."));
                    String[] mixArr = mix.split("_");
                    MiniLog.debug(TAG, String.format("localVer:%s, serVer:%s", mixArr[1], info.getVersion()));

                    //replace start url
                    if (mAppId.equals(mixArr[0]) && VersionUtil.compareVersionNumbers(mixArr[1], info.getVersion()) > 0) {
                        MiniLog.debug(TAG, "start from local");
                        String url = "file:///android_asset/pkg/" + pkgs[0];
                        info.setPackageUrl(url);
                        info.setVersion(mixArr[1]);
                    }
                }

            }

            // The runtime is opened before the destroyed check, so it is updated even for a view
            // that was detached meanwhile.
            dianaRuntime.openApp(info);

            if (mDestroyed) {
                MiniLog.debug(TAG, "onSuccess : MiniBoxView is destroyed, return !!!");
                return;
            }

            updateLoadingPage(info);
            MiniLog.debug(TAG, "onSuccess info : " + info);
            mAppId = info.getAppId();
            mAppVersion = info.getVersion();
            mMiniAppUri = info.getPackageUrl();
            appType = info.appType;
            mMiniAppInfo = info;

            if (mLabelUpdateListener != null) {
                mLabelUpdateListener.onLabelUpdate(info.getName());
            }

            String md5 = info.getMd5();

            // The last argument marks the config as half screen, based on the box type.
            mAppConfig = new AppConfig(mAppId, appType, mAppVersion, mPath, mBoxType == BoxType.HALF_SCREEN.getValue());
            // Uses the process context rather than the activity, so the loader does not depend on
            // the activity's lifetime.
            mMiniAppLoader = new MiniAppLoader(ProcessUtils.getContext(), mLoadMiniAppCallback);
            dianaRuntime.reportParams.startStep.thirdStep = 3;
            mMiniAppLoader.startLoad(mAppId, mAppVersion, md5, mMiniAppUri, "" + appType);
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        } finally {
            // The game-team log is sent from the finally block, so it goes out whether the load
            // succeeded, failed or stopped because the view was destroyed.
            DianaAppStartupParam param = (DianaAppStartupParam) getTag(R.id.diana_start_param);
            if (param != null && param.bundle != null) {
                if (param.bundle.getBoolean("isFromGameTeam", false)) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("cmd", "enterMini");
                        jo.put("roomId", param.bundle.getString("roomId", ""));
                        jo.put("appid", param.bundle.getString("appid", ""));
                    } catch (Exception ignored) {
                    }

                    map.put("tag", "gameTeam");
                    map.put("message", jo.toString());
                    MiniAppNetworkManager.getInstance().reportLog(map);
                }
            }

            if (mLoadingPage != null) {
                mLoadingPage.updateProgress(0, "信息获取成功，检查更新中...");
            }
        }
        dianaRuntime.reportParams.startStep.secondStep = 0;
        dianaRuntime.reportParams.stepTimes.put(2, System.currentTimeMillis());
    }

    /**
     * A failure code above 101 still marks step 2 as 0, while codes up to 101 mark it as 1. For
     * example, code 100 gives 1 and code 102 gives 0. Codes above 5000 also remove the loading
     * page before the info page replaces the content. The message is the server text, or a default
     * string when it is empty, followed by the code.
     */
    @Override
    public void onFail(int i, String s) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        dianaRuntime.reportParams.startStep.secondStep = 1;
        if (i > 101) {
            dianaRuntime.reportParams.startStep.secondStep = 0;
        }

        try {
            if (i > 5000) {
                dismissLoadingPage();
                if (TextUtils.isEmpty(s)) {
                    getContext().getString(R.string.diana_string_force_update_tips);
                }
            }
            String msg = (TextUtils.isEmpty(s) ? getContext().getString(R.string.diana_app_get_info_fail) : s)
                    + ", 错误码:" + i;
            showInfoMsg(msg, null);
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
        MiniLog.debug(TAG, "onFail");
        MiniReportCore.getInstance().reportStart(dianaRuntime);
    }

    public void setOnLabelUpdateListener(ILabelUpdateListener listener) {
        mLabelUpdateListener = listener;
    }

    public void setOnDianaAppEvtListener(IDianaAppEvtListener listener) {
        mCloseListener = listener;
    }

    /**
     * Tears down in a fixed order. Listeners and the exit report come first. Then IPC links, the
     * loader and the service are released, followed by pending requests, toasts and async
     * temp-file cleanup. The finally block tells the main process the app closed, removes the
     * runtime, and releases page resources before calling super.
     */
    @Override
    public void onDetachedFromWindow() {
        // A view with the id android.R.id.text1 returns here, and none of the teardown below runs.
        if (getId() == android.R.id.text1) {
            return;
        }
        if (mCloseListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("appId", mAppId);
            mCloseListener.onClose(bundle);
        }

        MiniReportCore.getInstance().reportExit(this);
        // Marking the view destroyed early lets an onSuccess that completes later stop before it
        // creates a loader.
        mDestroyed = true;
        mConnected = false;

        mHostEventDispatcher = null;

        try {
            dianaFacade.isForeground = false;

            if (mHostRequestReceiver != null) {
                mHostRequestReceiver.releaseAll(ProcessUtils.getProcessName(), mAppId);
                mHostRequestReceiver.getMessageWork().unRegisterListener(this);
            }

            JSONObject jo = new JSONObject();
            jo.put("state", false);
            // Tells the host to stop video observation. sendToHostProcess does nothing when no app
            // info was received.
            sendToHostProcess("onVideoEventObStateChange", jo);
            try {
                MiniAppProcess.getInstance().getIpcServiceByAppId(mAppId).unregisterClient(mHostRequestReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A loader that is already cancelled is left in place; only a live loader is released
            // and cleared.
            if (mMiniAppLoader != null && !mMiniAppLoader.isCancelled()) {
                mMiniAppLoader.release();
                mMiniAppLoader = null;
            }
            if (mAppService != null) {
                mAppService.onAppDestroy();
            }

            //清楚所有请求
            MiniAppInfoManager.getInstance().cancelRequest();

            // cancel toast
            MiniAppToast.cancelAll();
            if (mAppConfig != null) {
                // The runnable checks mAppConfig again because it runs later on an executor, after
                // this method has finished.
                MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mAppConfig != null) {
                            StorageUtil.clearAppTempFiles(
                                    getContext(), mAppConfig.getAppId(), mAppConfig.getAppType(), mAppConfig.getAppVersion());
                        }
                    }
                });
            }
        } catch (Exception e) {
            MiniLog.error(e);
        } finally {
            mLoadingPage = null;
            mCloseListener = null;
            mAct = null;
            try {
                // Sends the "close" state to the main process and then removes this app's runtime.
                // Failures here are ignored so that super is always reached.
                Bundle bundle = new Bundle();
                bundle.putString("appId", mAppId);
                bundle.putString("state", "close");
                mHostRequestReceiver.getMessageWork().sendToMain(bundle);
                MiniAppProcess.getInstance().getRuntime(mAppId).ipcClient.listeners.clear();
                MiniAppProcess.getInstance().removeRuntime(mAppId);
            } catch (Exception ignore) {
            }

            MiniAppProcess.getInstance().fragmentRef = null;
            releaseResources();
            mHostRequestReceiver = null;

            super.onDetachedFromWindow();
        }
    }

    /**
     * Removes the loading view and clears the field. If removeView throws, the field keeps its
     * value and the error is logged.
     */
    private void dismissLoadingPage() {
        MiniLog.debug(TAG, "dismissLoadingPage LoadingPage : " + mLoadingPage);
        if (mLoadingPage != null) {
            try {
                removeView(mLoadingPage.getSelfView());
                mLoadingPage = null;
            } catch (Exception e) {
                MiniLog.error(e);
            }
            MiniLog.debug(TAG, "dismissLoadingPage DONE");
        }

    }


    /**
     * Called by the IPC client's unbound callback. It creates the event dispatcher and links it to
     * the client, registers the client with the app's IPC service, and then requests app info,
     * whose result comes back through onSuccess or onFail. The pre-start report and the
     * checkAppUpdate message to the main process are sent in the finally block, so they go out
     * even when the request could not be built.
     */
    private void loadMp() {
        MiniLog.debug(TAG, "loadMp name :");
        mConnected = true;
        dianaRuntime.reportParams.startStep.secondStep = 3;
        try {
            mHostEventDispatcher = new DianaHostEventDispatcher();
            mHostRequestReceiver.setEventDispatcher(mHostEventDispatcher);
            // register client
            MiniAppProcess.getInstance().getIpcServiceByAppId(mAppId).registerListener(mAppId, mHostRequestReceiver);

            PreviewMode.isPreviewMode();

            // Includes host, app and framework versions so that the server can choose a compatible
            // package.
            final MiniAppInfoManager.MiniAppInfoRequest miniAppInfoRequest =
                    new MiniAppInfoManager.MiniAppInfoRequest.Builder()
                            .setAppId(this.mAppId)
                            .setHostVersion(AppConfig.getVersionName(getContext()))
                            .setMiniVersion(this.mAppVersion)
                            .setFrameworkVersion(MiniAppFrameworkLoader.getCurrentVersion())
                            .setCallback(this)
                            .setAppType(appType)
                            .build();

            MiniAppInfoManager.getInstance().fetchAppInfo(miniAppInfoRequest);
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        } finally {
            try {
                MiniReportCore.getInstance().reportPreStart(dianaRuntime);
                MiniAppProcess.getInstance().sendToMain(null, "checkAppUpdate", "", mAppId);
            } catch (Exception ignored) {
            }
            if (mLoadingPage != null)
                mLoadingPage.updateProgress(0, "获取信息中...");
        }
    }

    public AppConfig getAppConfig() {
        return mAppConfig;
    }

    public AppService getAppService() {
        return mAppService;
    }

    public IActivityOnResult resultCallback;

    /**
     * The stored callback handles only one result: it is cleared after the first delivery. Results
     * that arrive with no callback set are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        MiniLog.debug(TAG, "onActivityResult " + requestCode);
        try {
            if (resultCallback != null) {
                resultCallback.onActivityResult(requestCode, resultCode, data);
                resultCallback = null;
                return;
            }

        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    /**
     * Requires the startup parameter tag from init. Without it, the bundle lookup throws and
     * nothing is shown.
     */
    private void showLoadingPage() {
        MiniLog.debug(TAG, "showLoadingPage");
        try {
            DianaAppStartupParam param = (DianaAppStartupParam) getTag(R.id.diana_start_param);

            boolean isVoiceRoomGame = param.bundle.getBoolean("isVoiceGameRoom");

            if (mLoadingPage == null) {
                if (isGrootMiniApp()) {
                    mLoadingPage = new GrootAppLoadingPage(getContext());
                } else if (!isVoiceRoomGame) {
                    mLoadingPage = new MiniAppLoadingPage(getContext());
                } else {
                    mLoadingPage = new VoiceRoomGameLoadingPage(getContext());
                }
            }

            mLoadingPage.setTitleBarActionListener(new ILoadingPage.TitleBarActionListener() {
                @Override
                public void onTitleBarAction(int id, View view) {
                    // Title-bar action 1 during loading closes the view and reports close type 1.
                    if (id == 1) {
                        dianaRuntime.reportParams.closeType = 1; //loading 阶段关闭
                        closeSelf(false);
                    }
                }
            });

            //内置小程序loadingPage 特殊处理
            if (isGrootMiniApp()) {
                mLoadingPage.hideAllWidgets();
            }

            // The loading view may still be attached to a previous parent, for example after
            // reLoad. addView throws for a view that already has a parent, so it is detached
            // first.
            if (mLoadingPage.getSelfView().getParent() != null) {
                ((ViewGroup) mLoadingPage.getSelfView().getParent()).removeView(mLoadingPage.getSelfView());
            }
            addView(mLoadingPage.getSelfView());
        } catch (Exception e) {
            MiniLog.error(e);
        }
        MiniLog.debug(TAG, "showLoadingPage mLoadingPage : " + mLoadingPage);
    }

    private void showForceUpdatePage(MiniAppInfo info) {
        try {
            ForceUpdateTipsPage page = new ForceUpdateTipsPage(getContext());
            page.setHalf(isHalf());
            if (info != null) {
                page.setMessageInfo(info);
            } else {
                page.setTips(getContext().getString(R.string.diana_string_force_update_tips));
            }
            page.setOnActionListener(new ForceUpdateTipsPage.OnActionListener() {
                @Override
                public void onCloseClick() {
                    dianaRuntime.reportParams.closeType = 1;
                    closeSelf(false);
                }

                @Override
                public void onConfirm() {
                    Bundle data = new Bundle(2);
                    data.putString("type", "checkUpdate");
                    data.putString("data", "");
                    Event event = new Event("__on_callFromMain", DianaJsonUtils.bundleToJson(data).toString(), "-1");
                    MiniAppProcess.getInstance().sendToMainAsync(dianaFacade, event, new ICallback() {
                        @Override
                        public void onSuccess(Object data) {

                        }

                        @Override
                        public void onApiError(IApiError error) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
            removeAllViews();
            addView(page);
        } catch (Exception e) {
            MiniLog.error(e);
        }

    }

    /**
     * Shared cleanup for reLoad, showInfoMsg and detach. It cleans the runtime keyed by app id and
     * view id, releases the page manager, and clears temporary files for the runtime's unique id
     * on a background executor.
     */
    private void releaseResources() {
        try {
            MiniAppProcess.getInstance().cleanupRuntime(mAppId, getId());
            if (mPageManager != null)
                mPageManager.release();
            mPageManager = null;
            MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    MgStoreFileManager.clearTmpFiles(dianaRuntime.pid.getValue());
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void mock() {
        if (mDestroyed) {
            MiniLog.debug(TAG, "onSuccess : MiniBoxView is destroyed, return !!!");
            return;
        }

        String apkName = "demo-20210623112641.zip";
        mMiniAppUri = "file:///android_asset/" + apkName;
        mAppVersion = "v1.0.0";

        if (mLabelUpdateListener != null) {
            mLabelUpdateListener.onLabelUpdate("开心消消乐");
        }

        String md5 = "test";

        try {
            md5 = Md5Utils.streamMd5(mAct.getAssets().open(apkName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        MiniLog.debug(TAG, "mock md5 : " + md5);

        MiniAppInfo info = new MiniAppInfo();
        info.setAppId(UUID.randomUUID().toString());
        info.setName("开心消消乐");
        info.setImage("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1604667659158&di=09d0fd1b6c515ad802c382062c44e987&imgtype=0&src=http%3A%2F%2Fbpic.588ku.com%2Foriginal_pic%2F18%2F06%2F21%2F043ef4e1d8393ae4784f7ea187081118.jpg");

        dianaRuntime.openApp(info);
        MiniAppProcess.getInstance().putRuntime(dianaRuntime, mAppId);

        mAppConfig = new AppConfig(mAppId, this.appType, mAppVersion, mPath, mBoxType == BoxType.HALF_SCREEN.getValue());
        mMiniAppLoader = new MiniAppLoader(getContext().getApplicationContext(), mLoadMiniAppCallback);
        mMiniAppLoader.startLoad(mAppId, mAppVersion, md5, mMiniAppUri, "" + appType);
    }

    /**
     * Builds the running app inside the given container. The facade is filled first, the
     * AppService is added at full size, the layout is set, and a PageManager is created on the
     * container's id. The loading page is set to 100 in the finally block even if creation failed.
     */
    private void renderMiniApp(FrameLayout view) {
        if (view == null || !view.isAttachedToWindow()) {
            return;
        }

        // Stops if the host activity is finishing, which avoids adding views to a window that is
        // being destroyed.
        if (getContext() == null || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
            Log.e("betterDiana", "host is finish or null, return...");
            return;
        }

        try {
            dianaRuntime.reportParams.startStep.fourthStep = 3;
            // This must run before the AppService is created, so that the facade already holds the
            // config, app info and IPC client.
            initDianaFacade();

            MiniAppInfo info = this.mMiniAppInfo;
            final String fwVersion = StorageUtil.getFrameworkVersion(getContext());
            if (!TextUtils.isEmpty(fwVersion) && !TextUtils.isEmpty(info.minFwVersion)) {
                if (VersionUtil.compareVersionNumbers(fwVersion, info.minFwVersion) < 0) {
                    showForceUpdatePage(info);
                    return;
                }
            }

            //Service
            mAppService = new AppService(this);
            // Requires the IPC client created in startLoad. If it is null, this line throws and no
            // AppService view is added.
            mAppService.setBindRemoteService(mHostRequestReceiver.service);
            view.addView(mAppService, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , FrameLayout.LayoutParams.MATCH_PARENT));

            //UI
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Only the half-screen box leaves room above the mini app.
            if (mBoxType == BoxType.HALF_SCREEN.getValue()) {
                lp.topMargin = mBoxMarginTop;
            }
            setLayoutParams(lp);

            // The PageManager hosts pages in the container whose id is given, so the container
            // needs an id.
            mPageManager = new PageManager(mAct, view.getId(), mAppConfig, this);
            mPageManager.setPageListener(this);

            dianaFacade.setAppService(mAppService);

        } catch (Exception e) {
            MiniLog.error(e);
        } finally {
            if (mLoadingPage != null) {
                mLoadingPage.updateProgress(100, "加载完毕");
            }
        }
    }

    /**
     * Handles bundles sent by the host process. Which message is handled depends on the "action"
     * key: share callbacks, IM events, another mini program closing, and native router results.
     * Inputs that are not bundles and unknown actions are ignored, and parse errors are swallowed.
     */
    @Override
    public void onCalled(@Nullable Object data) {
        if (data == null) {
            return;
        }

        if (!(data instanceof Bundle)) {
            return;
        }
        try {
            Bundle bundle = (Bundle) data;
            String action = bundle.getString("action", "");

            JSONObject obj = new JSONObject();
            //分享
            if ("shareAction".equals(action)) {
                obj.put("type", "copy");
                // The copy result goes both to the service layer and to the top web view, if there
                // is one.
                dianaRuntime.eventSendHelper.send("onMultiFunctionMenuCallback", obj.toString());
                if (dianaRuntime.getTopWebView() != null)
                    dianaRuntime.getTopWebView().eventSender.send("onMultiFunctionMenuCallback", obj.toString());
            }
            //im消息
            else if ("im".equals(action)) {
                String type = bundle.getString("type", "");
                String imStr = bundle.getString("data", "");

                Bundle dataBundle = new Bundle();
                int tmpType = -1;
                // Maps the IM type string to a small code. An unknown type leaves -1, and the
                // second switch then does nothing.
                switch (type) {
                    case "msgUnReadCount":
                        tmpType = 0;
                        break;
                    case "onIMMessageClick":
                        tmpType = 1;
                        break;
                    case "onIMMessage":
                        tmpType = 2;
                        break;
                    case "onPushNotify":
                        tmpType = 3;
                        break;
                    case "openWeb":
                        tmpType = 4;
                        break;
                    case "onActivityNotify":
                        tmpType = 5;
                        break;
                }

                switch (tmpType) {
                    case 0:
                        String method;
                        // Non-empty data sets the badge, and "0" is shown as an empty badge. Empty
                        // data removes the badge.
                        if (!TextUtils.isEmpty(imStr)) {
                            dataBundle.putString("text", "" + (imStr.equals("0") ? "" : imStr));
                            method = "setTabBarBadge";
                        } else {
                            dataBundle.putString("text", "");
                            method = "removeTabBarBadge";
                        }
                        int idx;
                        // Searches for the tab showing the relation page. With three tabs and no
                        // match, idx ends at 3. If the config or its tab list is missing, the
                        // index falls back to 1.
                        try {
                            List<TabBarConfig.TabItemConfig> items = getAppConfig().getTabItems();
                            for (idx = 0; idx < items.size(); idx++) {
                                if ("pages/relation/index.html".equals(items.get(idx).getPagePath())) {
                                    break;
                                }
                            }
                        } catch (Exception ignored) {
                            idx = 1;
                        }
                        dataBundle.putInt("index", idx);
                        // The badge change is sent through the service with callback id "-100".
                        getAppService().invoke(method, DianaJsonUtils.bundleToJson(dataBundle).toString(), "-100");
                        break;
                    case 1:
                        dianaRuntime.eventSendHelper.send("onIMMessageClick", imStr);
                        break;
                    case 2:
                        dianaRuntime.eventSendHelper.send("onIMMessage", imStr);
                        break;
                    case 3:
                        dianaRuntime.eventSendHelper.send("onPushNotify", imStr);
                        break;
                    case 4:
                        MiniLog.debug(TAG, "let hostApp to open WebActivity");
                        //bizLayer to open WebActivity
                        getAppService().invoke("openWebview", imStr, "-100");
                        break;
                    case 5:
                        dianaRuntime.eventSendHelper.send("onActivityNotify", imStr);
                        break;
                }
            }
            //其他小程序关闭
            else if ("mp_other_close".equals(action)) {
                String appId = bundle.getString("appId", "");
                JSONObject jo = new JSONObject();
                jo.put("appid", appId);
                MiniLog.debug(TAG, String.format("other_mp_close, appid: %s, process:%s", appId, ProcessUtils.getProcessName()));
                dianaRuntime.eventSendHelper.send("onMiniProgramExit", jo.toString());
            } else if ("router_to_native_msg".equals(action)) {
                // Copies the router's errCode, which defaults to 0, into the "_back_key_" field
                // and passes errMsg along to DianaProxyActivity.
                String dataJson = bundle.getString("data", "{}");
                JSONObject jo = new JSONObject(dataJson);
                Bundle bd = new Bundle();
                bd.putInt("_back_key_", jo.optInt("errCode", 0));
                bd.putString("errMsg", jo.optString("errMsg", ""));
                DianaProxyActivity.backToFrontCallbackData(bd);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * MSG TYPE
     */
    public static final int MSG_USER_CHANGE = 1;
    public static final int MSG_PLAY_VIDEO_START = 2;
    public static final int MSG_PLAY_VIDEO_STOP = 3;
    public static final int MSG_PLAY_VIDEO_TICK = 4;
    public static final int MSG_PLAY_VIDEO_COMPLETE = 5;
    public static final int MSG_PLAY_VIDEO_ERROR = 6;

    /**
     * Looks up the IPC service by the info that onSuccess stored, so the lookup happens only after
     * the info arrives.
     */
    public IMiniAppIpcService getIpcService() {
        return MiniAppProcess.getInstance().getIpcService(mMiniAppInfo);
    }

    /**
     * Starts a new run id if the app was in the background for more than 30 seconds. For example,
     * hiding at 10:00:00 and returning at 10:00:45 gives 45000 ms, which is over 30000, so a new
     * run id is created; returning after 20 seconds keeps the old one. onAppShow is sent only
     * after rendering has created both the service and the page manager.
     */
    final void onAppEnterForeground() {
        try {
            if (System.currentTimeMillis() - mEnterBackgroundTimeMills > (30 * 1000)) {
                dianaRuntime.reportParams.runSid = UUID.randomUUID().toString();
            }

            if (mAppService == null || mPageManager == null) {
                return;
            }
            MiniLog.debug(TAG, mAppId + ": " + "onAppShow");
            dianaRuntime.eventSendHelper.send("onAppShow", getAppStartParams());
            // A missing web view for this app throws here, and the exception is only logged.
            EventSender sender = MiniAppProcess.getInstance().getWebView(mAppId).eventSender;
            if (sender != null) {
                sender.send("onAppShow", getAppStartParams());
            }
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
    }

    /**
     * Stores the time used by the 30-second rule in onAppEnterForeground. onAppHide is sent to the
     * current page through the service, and also to the web view's sender.
     */
    private void onAppEnterBackground() {
        try {
            mEnterBackgroundTimeMills = System.currentTimeMillis();
            MiniLog.debug(TAG, mAppId + ":" + "onAppHide");
            if (mAppService != null && mPageManager != null) {
                mAppService.subscribeHandler("onAppHide", "", mPageManager.getPageId());
            }
            EventSender sender = MiniAppProcess.getInstance().getWebView(mAppId).eventSender;
            if (sender != null) {
                sender.send("onAppHide", "");
            }
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
    }

    /**
     * Sends an event with JSON data to the host over the app's IPC service. Nothing is sent until
     * app info exists, and a RemoteException is only printed.
     */
    private void sendToHostProcess(String event, JSONObject eventData) {
        if (mMiniAppInfo == null) {
            return;
        }
        if (MiniAppProcess.getInstance().getIpcService(mMiniAppInfo) != null) {
            MiniAppIpcRequest param = new MiniAppIpcRequest(mMiniAppInfo.getAppId());
            param.setEvent(event);
            param.setData(eventData.toString());
            try {
                MiniAppProcess.getInstance().getIpcService(mMiniAppInfo).invoke(param);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires the AppService created in renderMiniApp; there is no null check.
     */
    @Override
    public void notifyServiceSubscribeHandler(String msg, String param, int pageId) {
        mAppService.subscribeHandler(msg, param, pageId);
    }

    /**
     * A page manager registered in pageManagerMap for this page id takes priority. Otherwise the
     * main PageManager handles the event, and nothing happens when neither exists.
     */
    @Override
    public void notifyPageSubscribeHandler(String msg, String param, int pageId) {
        try {
            final PageManager m = pageManagerMap.get(pageId);
            if (null != m) {
                m.notifySubscribeHandler(msg, param, pageId);
            } else if (mPageManager != null) {
                mPageManager.notifySubscribeHandler(msg, param, pageId);
            }
        } catch (Exception ignored) {
        }
    }

    public DianaFacade getDianaFacade() {
        return dianaFacade;
    }

    /**
     * Title-bar ids are 3 for quit, 1 for back and 2 for menu. For quit, if no confirmation is
     * needed, handleQuitConfirm performs the exit; both quit and menu send a click report.
     */
    @Override
    public void onTitleBarAction(int id) {
        try {
            //quit
            if (id == 3) {
                MiniReportCore.getInstance().reportClick(dianaRuntime, "quit", "Quit", "", "");
                if (!QuitConfirmHelper.confirmQuitIfNeeded(this, true)) {
                    QuitConfirmHelper.handleQuitConfirm(this, true);
                }
            } else if (id == 1) {
                onBackPressed();
            } else if (id == 2) {
                showMenu();
                MiniReportCore.getInstance().reportClick(dianaRuntime, "menu", "Menu", "", "");
            }
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
    }

    public MiniAppInfo getMiniAppInfo() {
        return mMiniAppInfo;
    }

    /**
     * Marks the facade as foreground, resumes screenshot listening if the manager is enabled, and
     * removes this app's client entry from the IPC service.
     */
    @Override
    public void onResume() {
        try {
            dianaFacade.isForeground = true;
            if (MiniAppProcess.getInstance().screenShotManager != null
                    && MiniAppProcess.getInstance().screenShotManager.enabled) {
                MiniAppProcess.getInstance().startScreenShotListen(mAppId, getContext(), true);
            }
            MiniAppProcess.getInstance().getIpcServiceByAppId(mAppId).removeClient(mAppId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends onAppShow, registers the battery and back/foreground watchers, and resumes the
     * AppService. A full-screen app whose config asks for landscape orientation locks the screen
     * to landscape; a half-screen app never does.
     */
    @Override
    public void onStart() {
        try {
            dianaFacade.isForeground = true;
            onAppEnterForeground();
            // registerView watcher
            BatteryUtil.getInstance().register(ProcessUtils.getContext());
            BackForegroundWatcher.getInstance().init((Application) ProcessUtils.getContext());

            if (mAppService != null) {
                mAppService.onAppResume();
            }
            if (!isHalf() && mAppConfig != null && "landscape".equals(mAppConfig.getPageOrientation())) {
                PlayerUtils.lockLandscape(getContext());
            }
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    /**
     * Hide is sent before the service stops, so pages receive onAppHide while the service is still
     * running.
     */
    @Override
    public void onStop() {
        try {
            onAppEnterBackground();
            if (mAppService != null) {
                mAppService.onAppStop();
            }
            dianaFacade.isForeground = false;
            if (MiniAppProcess.getInstance().screenShotManager != null) {
                MiniAppProcess.getInstance().screenShotManager.stopListen();
            }
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    private void showMenu() {
        try {
            MiniMenuDialog dialog = new MiniMenuDialog(getContext(), this);
            dialog.setOnActionListener(new MiniMenuDialog.OnActionListener() {
                @Override
                public void onReload() {
                    // A menu reload restarts at the config's current URL, because no path is
                    // given.
                    reLoad(null);
                }
            });
            dialog.show();
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    private void switchFullScreen() {
        if (mBoxType != BoxType.HALF_SCREEN.getValue()) {
            return;
        }
        mPageContainer = getMiniBoxView();
        mLayoutParams = (FrameLayout.LayoutParams) mPageContainer.getLayoutParams();
        // 逐步收起顶部边距，直到全屏
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLayoutParams != null && mPageContainer != null) {
                    mLayoutParams.topMargin -= 50;
                    if (mLayoutParams.topMargin < 0) {
                        mLayoutParams.topMargin = 0;
                        mPageContainer.setLayoutParams(mLayoutParams);
                        return;
                    }
                    mPageContainer.setLayoutParams(mLayoutParams);
                    postDelayed(this, 10L);
                }
            }
        }, 20L);
    }

    /**
     * In half-screen mode, and only when notifyHost is true, the close listener may consume the
     * close and keep the view. Otherwise the view is hidden and removed from its parent, which
     * runs the detach teardown if it was attached.
     */
    public void closeSelf(boolean notifyHost) {
        if (notifyHost && mBoxType == BoxType.HALF_SCREEN.getValue()) {
            boolean consumeClose = false;
            if (mCloseListener != null) {
                Bundle data = new Bundle();
                data.putString("appId", mAppId);
                consumeClose = mCloseListener.onClose(data);
            }
            if (consumeClose)
                return;
        }

        try {
            setVisibility(View.GONE);
            ViewParent vg = getParent();
            if (vg instanceof ViewGroup) {
                ((ViewGroup) vg).removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNavBarBgColorChange(@ColorInt int bgColor) {
        try {
            if (mNavBarBgColorChangeListener != null) {
                mNavBarBgColorChangeListener.onBgColorChange(bgColor);
            }
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
    }

    public void setNavBarBgColorChangeListener(INavBarBgColorChangeListener listener) {
        mNavBarBgColorChangeListener = listener;
    }

    /**
     * Forwards a page event to the main PageManager. Before rendering, that manager is null, and
     * the resulting exception is logged.
     */
    @Override
    public void onPageEvent(String message, String content, ICallback callback) {
        MiniLog.debug(TAG, "onPageEvent : " + String.format("event : %s, params : %s", message, content));
        try {
            mPageManager.dispatchEvent(null, message, content, callback);
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
    }

    /**
     * Runs once the AppService is up. It sends onReady on first launch, removes the loading page,
     * binds the host dispatcher, and reports the video-observer state. It then chooses how to open
     * the first page from the reload path or current URL, compared with the entry URL.
     */
    @Override
    public void onServiceReady() throws JSONException {
        if (mCloseListener != null && !mReload) {
            Bundle data = new Bundle();
            data.putString("appId", mAppId);
            mCloseListener.onReady(data);
        }

        dianaRuntime.reportParams.startStep.fourthStep = 0;
        dismissLoadingPage();
        JSONObject jo = new JSONObject();
        try {
            if (mHostEventDispatcher != null) {
                mHostEventDispatcher.bind(mAppService, mPageManager, isHalf(), mAppConfig.isHalfPageVideoUpdateEnabled());
            }
            jo.put("state", mConnected && mAppConfig != null && mAppConfig.isHalfPageVideoUpdateEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendToHostProcess("onVideoEventObStateChange", jo);
        dianaRuntime.reportParams.startStep.fourthStep = 0;

        if (mPageManager != null && mAppConfig != null) {
            try {
                // The reload path is used only once; a later service ready goes back to the
                // config's current URL.
                String path = StringUtil.normalizePath(TextUtils.isEmpty(relauncherUrl) ? mAppConfig.getCurrentUrl() : relauncherUrl);
                relauncherUrl = null;
                MiniLog.debug("launchNewHome", String.format("path:%s, entryPath:%s", mAppConfig.url, path));

                // Both URLs are split into path and query parts so that only the page paths are
                // compared.
                Pair<String, String> launch = URLCodec.splitQueryPair(mAppConfig.getEntryUrl());
                Pair<String, String> params = URLCodec.splitQueryPair(path);

                String launchPath = StringUtil.normalizePath(launch.first);
                String paramPath = StringUtil.normalizePath(params.first);
                MiniLog.debug("launchNewHome", launch.first + ", " + params.first);
                MiniLog.debug("launchNewHome", mAppConfig.isTabBarPage(paramPath) + "");

                //TabBar页面启动 判断优先
                if (mAppConfig.isTabBarPage(paramPath)) {
                    launchDefaultHomePage(path, null);

                } else if (!mAppConfig.isTabBarPage(paramPath) && launchPath.equals(paramPath)) {
                    MiniLog.debug("launchNewHome", "normal start app: " + path);
                    launchDefaultHomePage(path, null);
                } else {
                    // Any other target opens the entry path without its query first, then
                    // navigates to the target. For example, entry "pages/index?x=1" and target
                    // "pages/detail?id=5" launch "pages/index" and then push "pages/detail?id=5".
                    MiniLog.debug("launchNewHome", "start jump path start app: " + launch.first);
                    launchDefaultHomePage(launch.first, path);
                }
            } catch (Exception e) {
                MiniLog.error("" + e.getMessage());
            }
        }
        MiniLog.debug(TAG, "onServiceReady");
    }

    /**
     * On a successful launch, a non-reload run records step 4 and sends the start report. It then
     * sends onAppReady, tells the main process the app launched, starts listening for
     * across-process messages handled by onCalled, sends onAppShow, and cancels the client's
     * preload.
     */
    private void launchDefaultHomePage(String url, String redirectUrl) {
        //启动首页
        mPageManager.launchHome(url, this, new ICallback() {
            @Override
            public void onSuccess(Object data) {
                if (!mReload) {
                    dianaRuntime.reportParams.exitStartTime = System.currentTimeMillis();
                    dianaRuntime.reportParams.startStep.loadState = 0;
                    dianaRuntime.reportParams.startStep.fourthStep = 0;
                    dianaRuntime.reportParams.stepTimes.put(4, dianaRuntime.reportParams.exitStartTime);
                    MiniReportCore.getInstance().reportStart(dianaRuntime);
                }

                dianaRuntime.eventSendHelper.send("onAppReady", getAppStartParams());
                Bundle map = new Bundle();
                map.putString("appId", mAppId);
                map.putString("state", "launch");
                mHostRequestReceiver.getMessageWork().sendToMain(map);

                // Registration happens only after launch, so host messages reach onCalled only
                // once a page exists.
                mHostRequestReceiver.getMessageWork().registerListener(DianaView.this);

                onAppEnterForeground();
                if (mHostRequestReceiver != null) {
                    mHostRequestReceiver.cancelPreload();
                }

                if (!TextUtils.isEmpty(redirectUrl)) {
                    // The redirect is posted rather than called directly, so it runs after the
                    // launch callback returns, and only if the view is still attached.
                    postDelayed(() -> {
                                if (isAttachedToWindow()) {
                                    mPageManager.navigateTo(redirectUrl, DianaView.this, null);
                                }
                            }
                            , 0L
                    );
                }

            }

            @Override
            public void onApiError(IApiError error) {
                // On failure, only a non-reload run records load state 1 and reports.
                if (!mReload) {
                    dianaRuntime.reportParams.startStep.loadState = 1;
                    dianaRuntime.reportParams.stepTimes.put(4, System.currentTimeMillis());
                    MiniReportCore.getInstance().reportStart(dianaRuntime);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onServiceLoadError() {

    }

    /**
     * Fills the loading page's icon, name and name-with-version from the info. It does nothing if
     * either the page or the info is missing.
     */
    private void updateLoadingPage(MiniAppInfo info) {
        if (mLoadingPage == null || info == null) {
            return;
        }
        try {
            mLoadingPage.setMiniAppIcon(info.getImage());
            mLoadingPage.setMiniAppName(info.getName());
            mLoadingPage.setAppName(info.getName(), info.getVersion());

        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    /**
     * The integer values are the ones the diana_showType attribute uses and the ones mBoxType is
     * compared against.
     */
    public enum BoxType {
        FULLSCREEN(0), HALF_SCREEN(1);

        private int mValue;

        BoxType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Restarts the app inside this view without fetching or downloading again. It reuses
     * mMiniAppInfo and mAppConfig, clears every child including the old AppService, and renders
     * again. The path is kept in relauncherUrl for onServiceReady, and mReload suppresses the
     * launch reports.
     */
    public final void reLoad(String path) {
        try {
            relauncherUrl = path;
            mReload = true;
            releaseResources();
            DianaView root = getMiniBoxView();
            root.removeAllViews();
            showLoadingPage();
            updateLoadingPage(mMiniAppInfo);
            renderMiniApp(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces everything in the view with an info page after releasing page resources. The
     * voice-room variant offers only reload, as action 1. The default page closes on action 0 with
     * close type 1 and reloads on action 1.
     */
    public void showInfoMsg(String title, String cmdButtonText) {
        try {
            releaseResources();
            removeAllViews();
            // Requires the startup parameter tag. Without it, the view is left empty because the
            // exception is swallowed after removeAllViews.
            if (((DianaAppStartupParam) getTag(R.id.diana_start_param)).bundle.getBoolean("isVoiceGameRoom")) {
                DianaInfoPartyView partyView = new DianaInfoPartyView(getContext());
                addView(partyView);
                partyView.setTitle(title);
                partyView.infoPageListener = action -> {
                    if (action == 1) {
                        reLoad(null);
                    }
                };
                return;
            }
            DianaInfoView infoView = new DianaInfoView(getContext());
            infoView.isHalf = isHalf();
            addView(infoView);
            infoView.setTitle(title);
            infoView.setCmdButtonText(cmdButtonText);
            infoView.infoPageListener = new DianaInfoView.InfoPageListener() {
                @Override
                public void onInfoPageAction(int action) {
                    if (action == 0) {
                        dianaRuntime.reportParams.closeType = 1;
                        closeSelf(false);
                        return;
                    }
                    if (action == 1) {
                        reLoad(null);
                    }
                }
            };
        } catch (Exception ignored) {
        }
    }

    private void preview() {
        try {
            mAppConfig = new AppConfig(mAppId, this.appType, mAppVersion, mPath, mBoxType == BoxType.HALF_SCREEN.getValue());
            renderMiniApp(getMiniBoxView());
        } catch (Exception e) {
            MiniLog.error(e.getMessage() + "");
        }
    }

    public PageManager getPageMgr() {
        return this.mPageManager;
    }

    /**
     * Extra page managers keyed by page id. notifyPageSubscribeHandler checks them first, and a
     * non-empty map makes isHoldUp return true.
     */
    public Map<Integer, PageManager> pageManagerMap = new HashMap<>();

    public boolean isHoldUp() {
        return !pageManagerMap.isEmpty();
    }


    /**
     * Created in renderMiniApp and cleared by releaseResources and on detach.
     */
    PageManager mPageManager;
    /**
     * Created in loadMp and bound to the service and page manager in onServiceReady.
     */
    private DianaHostEventDispatcher mHostEventDispatcher;
    /**
     * The IPC client created in startLoad. Its message work sends lifecycle states to the main
     * process and delivers host messages to onCalled.
     */
    DianaIpcClient mHostRequestReceiver;

    /**
     * True only in the main process, for a full-screen box, when the app id equals the configured
     * platform id. A missing config leaves the platform id empty.
     */
    public boolean isGrootMiniApp() {
        String platformId = "";
        if (MiniAppProcess.getInstance().config != null
                && MiniAppProcess.getInstance().config.bundle != null) {
            platformId = MiniAppProcess.getInstance().config.bundle.getString("platformId");
        }
        return ProcessUtils.isMainProcess() && !isHalf() && mAppId.equals(platformId);
    }

    public boolean isHalf() {
        return mBoxType == BoxType.HALF_SCREEN.getValue();
    }

    /**
     * Set from the startup parameter in init and replaced by the fetched info's type in onSuccess.
     */
    private int appType;

    /**
     * Copies this view's state into the shared facade and publishes it as the runtime's facade.
     * The activity is set only when the view's context is an Activity.
     */
    private void initDianaFacade() {
        try {
            dianaFacade.boxType = this.mBoxType;
            dianaFacade.appId = mAppId;
            dianaFacade.appType = appType;
            dianaFacade.appConfig = mAppConfig;
            dianaFacade.appUniqueId = dianaRuntime.pid.getValue();
            dianaFacade.miniAppInfo = mMiniAppInfo;
            dianaFacade.setDianaView(this);
            dianaFacade.client = mHostRequestReceiver;

            if (getContext() instanceof Activity) {
                dianaFacade.setActivity((Activity) getContext());
            }

            MiniAppProcess.getInstance().getRuntime(mAppId).facade = dianaFacade;
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only portrait and landscape changes trigger a resize; an undefined orientation is
        // ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onResize();

        }
    }

    /**
     * Sends onResize to the current page through the service once both the service and the page
     * manager exist.
     */
    private void onResize() {
        MiniLog.debug("MiniBoxView", "onResize");
        if (mAppService != null && mPageManager != null) {
            mAppService.subscribeHandler("onResize", "", mPageManager.getPageId());
        }

    }


    /**
     * 不要劫持所有windowInset
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsetsCompat windowInsets = WindowInsetsCompat.toWindowInsetsCompat(insets);

        Insets safeInset = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars()
        );
        // Stores the system-bar insets under the diana_systemInset tag so that other code can read
        // them from the view.
        setTag(R.id.diana_systemInset, safeInset);

        // The insets are passed on unchanged, so the default dispatch to children still happens.
        return super.onApplyWindowInsets(insets);
    }
}
