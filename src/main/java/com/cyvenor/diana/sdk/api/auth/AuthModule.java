/*
 * Serves the mini-app bridge calls for authorization, reading the saved authorization settings and
 * opening the settings page. invoke checks that a mini-app is loaded, then routes by API name. For
 * authorize, it throttles repeated calls, asks the runtime's AuthManager whether a prompt is
 * needed, and shows either a user-info dialog or a device-permission dialog whose buttons save the
 * user's choice and answer the callback. Database reads run on the IO executor and dialog work
 * runs in posted runnables. The module keeps the last call time, the last shown dialog and a weak
 * reference to the current facade.
 */
package com.cyvenor.diana.sdk.api.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.db.DianaAuthInfo;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.ui.dialog.permission.DeviceAuthDialog;
import com.cyvenor.diana.sdk.ui.dialog.permission.MiniAppPermissionDialog;
import com.cyvenor.diana.sdk.ui.dialog.permission.UserInfoAuthDialog;
import com.cyvenor.diana.sdk.ui.set.SetFragment;
import com.cyvenor.diana.sdk.utils.FragmentManagerWrapper;
import com.cyvenor.diana.sdk.utils.InputUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.UserInfoUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthModule extends LocalApi {

    /**
     * 模块名称
     */
    public final String moduleName = "authModule";
    /**
     * 授权API
     */
    public final String authorizeApi = "authorize";
    /**
     * 获得配置列表 API
     */
    public final String getSettingApi = "getSetting";
    /**
     * 打开设置页
     */
    public final String openSettingApi = "openSetting";

    /**
     * Elapsed-realtime timestamp of the last authorize call that passed isInvoking; only
     * isInvoking reads or updates it.
     */
    public long lastInvokeTime = 0L;
    /**
     * Weak reference to the facade of the latest invoke, so the module does not keep that facade
     * alive.
     */
    public WeakReference<DianaFacade> facadeRef;
    /**
     * Last dialog built by either authorization path; invoke refuses a new authorize while this
     * dialog is still showing.
     */
    public Dialog dialog;

    /**
     * Lists the three API names that the bridge may route to invoke; the switch there matches the
     * same constants.
     */
    @Override
    public String[] apis() {
        return new String[]{authorizeApi, getSettingApi, openSettingApi};
    }

    /**
     * Fails at once with -1 when the facade has no MiniAppInfo, because every branch below needs
     * the app id and type. Unknown API names fall through the switch, and no callback is made.
     */
    @Override
    public void invoke(IBridge bridge, String api, String parms, @NonNull ICallback callback) {
        MiniAppInfo miniAppInfo = bridge.getDianaFacade().miniAppInfo;
        if (null == miniAppInfo) {
            callback.onApiError(new CommonApiError(-1, "miniAppInfo is null, is it running?"));
            return;
        }
        // Replaced on every call, so it always points to the facade of the most recent invocation.
        facadeRef = new WeakReference<>(bridge.getDianaFacade());
        switch (api) {
            case getSettingApi:
                getSettingList(bridge.getDianaFacade(), callback);
                break;
            case authorizeApi:
                try {
                    // A parms string that is not valid JSON throws here, and the catch below
                    // reports "param parse err.".
                    JSONObject jsonObject = new JSONObject(parms);
                    String scope = jsonObject.optString("scope");
                    // The empty-scope check comes before isInvoking, so a bad request does not use
                    // up the two-second throttle window.
                    if (TextUtils.isEmpty(scope)) {
                        callback.onApiError(new CommonApiError(-1, "scope is null"));
                    } else if (isInvoking()) {
                        callback.onApiError(new CommonApiError(-1, api + " is in invoking"));
                    } else if (dialog != null && dialog.isShowing()) {
                        callback.onApiError(new CommonApiError(-1, api + " is in invoking"));
                    } else {
                        // When businessType is 1, the call succeeds without any check or dialog;
                        // getSettingList likewise reports four fixed scopes as granted for this
                        // type. The break leaves the switch from inside the try.
                        if (miniAppInfo.businessType == 1) {
                            callback.onSuccess(null);
                            break;
                        } else {
                            authorize(bridge.getDianaFacade().getDianaView(), scope, callback);
                        }
                    }
                } catch (Exception e) {
                    callback.onApiError(new CommonApiError(-1, "param parse err."));
                }
                break;
            case openSettingApi:
                openSettingPage(bridge.getDianaFacade(), callback);
                break;
        }
    }

    /**
     * Reads the stored type-4 user info first, because both dialog paths show it. A scope that
     * hasAuthScope reports while no user info is stored fails as "not login." before any check
     * runs.
     */
    public final void authorize(final DianaView view, String scope, final ICallback callback) {
        String userInfo = UserInfoUtils.getUserInfoType4(ProcessUtils.getContext());
        AuthManager authManager = MiniAppProcess.getInstance().getRuntime(view.mAppId).authManager;
        if (authManager.hasScopeAuth(scope) && TextUtils.isEmpty(userInfo)) {
            callback.onApiError(new CommonApiError(-1, "not login."));
            return;
        }

        final MiniAppInfo miniAppInfo = view.getMiniAppInfo();
        if (miniAppInfo == null) {
            callback.onApiError(new CommonApiError(-1, "miniAppInfo is null."));
            return;
        }
        final String appId = miniAppInfo.getAppId();
        final int appType = miniAppInfo.appType;
        authManager = MiniAppProcess.getInstance().getRuntime(view.mAppId).authManager;
        // checkAuth decides the outcome: onSuccess means no prompt is needed. onResult names the
        // prompt source: "manggo" shows the user-info dialog and "device" shows the device dialog.
        // No other source triggers a callback here.
        authManager.checkAuth(appId, appType, scope, new AuthCallBack() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onResult(AuthMsg msg, String source) {
                if ("manggo".equalsIgnoreCase(source)) {
                    showUserInfoAuth(view, miniAppInfo, userInfo, scope, callback);
                } else if ("device".equalsIgnoreCase(source)) {
                    showDeviceAuth(view, miniAppInfo, userInfo, scope, callback);
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.onApiError(new CommonApiError(-1, msg));
            }
        });
    }

    /**
     * Fails with "not support scope" when AuthManager has no AuthMsg for the scope. Otherwise it
     * reads the saved grant on the IO executor and either skips straight to requestAuth or prompts
     * first.
     */
    public final void showDeviceAuth(DianaView view, MiniAppInfo miniAppInfo, String userInfo, String scope, ICallback callback) {
        // Hides the soft keyboard before the dialog appears. This cast assumes the view's context
        // is an Activity.
        InputUtils.hideSoftInput((Activity) view.getContext());
        AuthManager authManager = MiniAppProcess.getInstance().getRuntime(view.mAppId).authManager;
        AuthMsg msg = authManager.findPermissionMsgByScope(scope);
        if (msg == null) {
            callback.onApiError(new CommonApiError(-1, "not support scope: " + scope));
            return;
        }

        MiniAppProcess.getInstance().getExecutors().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DianaAuthInfo authInfo = MiniAppProcess.getInstance().getDatabase().queryAuthInfo(miniAppInfo.getAppId(), miniAppInfo.appType, scope);
                // already granted: skip the dialog and request the permission directly
                if (authInfo != null && authInfo.state == 1) {
                    requestAuth(view, miniAppInfo, msg, scope, callback);
                } else {
                    try {
                        // The builder is prepared on the IO thread, but build and show happen in
                        // the posted runnable below. The result is saved in the dialog field,
                        // which invoke checks later.
                        final DeviceAuthDialog.Builder builder = new DeviceAuthDialog.Builder(view.getContext())
                                .setAuthMsg(msg)
                                .setTitle(miniAppInfo.getName())
                                .setIconUrl(miniAppInfo.getImage())
                                .setCallback(new MiniAppPermissionDialog.AuthDialogCallback() {
                                    @Override
                                    public void onCancelButtonClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                        msg.state = -1;
                                        AuthManager authManager = MiniAppProcess.getInstance().getRuntime(view.mAppId).authManager;
                                        authManager.updatePermissionState(miniAppInfo.getAppId(), miniAppInfo.appType, scope, -1);
                                        callback.onApiError(new CommonApiError(-1, "reject."));
                                    }

                                    @Override
                                    public void onConfirmButtonClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                        requestAuth(view, miniAppInfo, msg, scope, callback);
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        callback.onCancel();
                                    }
                                });
                        MiniAppProcess.getInstance().getExecutors().post(new Runnable() {
                            @Override
                            public void run() {
                                dialog = builder.build(view);
                                dialog.show();
                            }
                        });
                    } catch (Exception e) {
                        MiniLog.error(e);
                    }
                }
            }
        });
    }

    /**
     * Posts the whole dialog setup. The user-info JSON is parsed there only for its avatar and
     * nickName fields. If parsing fails, both stay empty strings and the dialog still shows.
     */
    public final void showUserInfoAuth(DianaView view, MiniAppInfo miniAppInfo, String userInfo, String scope, ICallback callback) {
        InputUtils.hideSoftInput((Activity) view.getContext());
        try {
            MiniAppProcess.getInstance().getExecutors().post(new Runnable() {
                @Override
                public void run() {
                    String avatarUrl = "";
                    String nickname = "";
                    try {
                        JSONObject userInfoJson = new JSONObject(userInfo);
                        avatarUrl = userInfoJson.optString("avatar");
                        nickname = userInfoJson.optString("nickName");
                    } catch (Exception e) {
                        // unparsable user info: show the dialog without it
                    }
                    UserInfoAuthDialog.Builder builder = new UserInfoAuthDialog.Builder(view.getContext())
                            .setAvatarUrl(avatarUrl)
                            .setNickname(nickname)
                            .setIconUrl(null != miniAppInfo ? miniAppInfo.getImage() : "")
                            .setTitle(null != miniAppInfo ? miniAppInfo.getName() : "")
                            .setDismissListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    callback.onCancel();
                                }
                            })
                            .setCancelListener(new MiniAppPermissionDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    // Reject answers the callback first and then saves built-in
                                    // state -1. Confirm below does the same with state 1. Both use
                                    // updateBuiltInState, unlike the device path's
                                    // updatePermissionState.
                                    dialog.dismiss();
                                    callback.onApiError(new CommonApiError(-1, "reject."));
                                    AuthManager authManager = MiniAppProcess.getInstance().getRuntime(view.mAppId).authManager;
                                    authManager.updateBuiltInState(miniAppInfo.getAppId(), miniAppInfo.appType, scope, -1);
                                }
                            })
                            .setConfirmListener(new MiniAppPermissionDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                    callback.onSuccess(null);
                                    AuthManager authManager = MiniAppProcess.getInstance().getRuntime(view.mAppId).authManager;
                                    authManager.updateBuiltInState(miniAppInfo.getAppId(), miniAppInfo.appType, scope, 1);
                                }
                            });
                    dialog = builder.build(view);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    /**
     * Reuses a page fragment tagged "set_ui" if one exists. Otherwise it adds a new SetFragment
     * under that tag, passing the MiniAppInfo as "miniInfo". Failures are only logged, so the
     * callback may never be called.
     */
    public final void openSettingPage(final DianaFacade facade, final ICallback callback) {
        try {
            DianaView dianaView = facade.getDianaView();
            final FragmentManager fragmentManager = dianaView.getPageMgr().getCurrentPage().getChildFragmentManager();
            Fragment firstFragment = fragmentManager.findFragmentByTag("set_ui");
            if (null == firstFragment) {
                firstFragment = new SetFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("miniInfo", facade.miniAppInfo);
                firstFragment.setArguments(bundle);
                FragmentManagerWrapper.addFragmentNowWithTag(fragmentManager,
                        facade.getDianaView().getPageMgr().getCurrentPage().getContainerId(),
                        firstFragment, true, "set_ui");
            }
            // report the updated settings once the settings page is closed
            fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    super.onFragmentDestroyed(fm, f);
                    if (f instanceof SetFragment) {
                        getSettingList(facade, callback);
                    }
                    fragmentManager.unregisterFragmentLifecycleCallbacks(this);
                }
            }, false);
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }


    /**
     * Builds the getSetting reply on the IO executor, one boolean per saved scope. For example,
     * rows scope.record with state 1 and scope.userLocation with state -1 give
     * {"authSetting":{"scope.record":true,"scope.userLocation":false}}. No rows give
     * {"authSetting":{}}.
     */
    public final void getSettingList(final DianaFacade facade, final ICallback callback) {
        MiniAppProcess.getInstance().getExecutors().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final MiniAppInfo miniAppInfo = facade.miniAppInfo;
                List<DianaAuthInfo> list = MiniAppProcess.getInstance().getDatabase().queryAuthInfos(miniAppInfo.getAppId(),
                        miniAppInfo.appType);

                JSONObject rootObject = new JSONObject();
                JSONObject authSetting = new JSONObject();
                try {
                    // The inner object is attached before it is filled. The loop below therefore
                    // writes into the same object that rootObject serializes.
                    rootObject.put("authSetting", authSetting);
                } catch (JSONException ignore) {
                }
                if (list != null && list.size() > 0) {
                    try {
                        for (DianaAuthInfo info : list) {
                            // Any state other than 1, including -1, is reported as false. If a put
                            // fails, the callback gets an error instead of a partial result.
                            authSetting.put(info.scope, info.state == 1);
                        }
                    } catch (Exception e) {
                        MiniLog.error(e);
                        callback.onApiError(new CommonApiError(-1, "json put obj err."));
                        return;
                    }
                }
                // For businessType 1, these four scopes are forced to true, overwriting any saved
                // value for the same key.
                if (miniAppInfo.businessType == 1) {
                    try {
                        authSetting.put("scope.record", true);
                        authSetting.put("scope.userProfile", true);
                        authSetting.put("scope.userPhone", true);
                        authSetting.put("scope.userLocation", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.onSuccess(rootObject.toString());
            }
        });
    }

    /**
     * 调起权限拉起框
     *
     * @param miniAppInfo 小程序信息
     * @param msg         权限信息
     * @param scope       权限字段
     * @param callback    回调
     */
    public final void requestAuth(DianaView dianaView, final MiniAppInfo miniAppInfo, final AuthMsg msg, final String scope, final ICallback callback) {
        // getActivity returns null when no activity exists for this app id, so the request fails
        // before anything is posted. Inside the runnable, the activity is looked up again rather
        // than reused.
        final Activity activity = getActivity(miniAppInfo.getAppId());
        if (null == activity) {
            callback.onApiError(new CommonApiError(-1, "miniapp is not running now."));
            return;
        }
        MiniAppProcess.getInstance().getExecutors().post(new Runnable() {
            @Override
            public void run() {
                AuthManager authManager = MiniAppProcess.getInstance().getRuntime(dianaView.mAppId).authManager;
                // The outcome of the system request is saved as the permission state, 1 on success
                // and -1 on failure, before the JS callback is answered.
                authManager.requestPermission(getActivity(miniAppInfo.getAppId()), miniAppInfo.getAppId(), miniAppInfo.appType, msg, new AuthCallBack() {
                    @Override
                    public void onSuccess() {
                        AuthManager authManager = MiniAppProcess.getInstance().getRuntime(dianaView.mAppId).authManager;
                        authManager.updatePermissionState(miniAppInfo.getAppId(), miniAppInfo.appType, scope, 1);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onResult(AuthMsg msg, String appId) {
                    }

                    @Override
                    public void onFailure(String msg) {
                        AuthManager authManager = MiniAppProcess.getInstance().getRuntime(dianaView.mAppId).authManager;
                        authManager.updatePermissionState(miniAppInfo.getAppId(), miniAppInfo.appType, scope, -1);
                        // Appending an empty string turns a null failure message into the text
                        // "null" instead of passing null.
                        callback.onApiError(new CommonApiError(-1, msg + ""));
                    }
                });
            }
        });
    }

    /**
     * Allows one call per two-second window measured from the last allowed call. For example, with
     * lastInvokeTime 10000, a call at 11500 gives a difference of 1500, so it returns true and
     * keeps 10000. A call at 12100 gives 2100, so it returns false and saves 12100.
     */
    public final boolean isInvoking() {
        long currTime = SystemClock.elapsedRealtime();
        // Math.abs also treats a timestamp in the future as recent, so that case stays inside the
        // window too.
        if (Math.abs(currTime - lastInvokeTime) < 2000L) {
            return true;
        }
        lastInvokeTime = currTime;
        return false;
    }

    /**
     * All three APIs answer asynchronously through invoke, so the synchronous entry always returns
     * null.
     */
    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge iBridge, String api, String params) {
        return null;
    }
}
