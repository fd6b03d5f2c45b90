package com.cyvenor.diana.sdk.api.auth;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.sdk.db.DianaAuthInfo;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.ui.dialog.permission.DeviceAuthDialog;
import com.cyvenor.diana.sdk.ui.dialog.permission.MiniAppPermissionDialog;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.pers.PermissionRequestCallback;
import com.cyvenor.diana.sdk.utils.pers.PermissionSupport;
import com.cyvenor.diana.sdk.utils.pers.PermissionTipModel;

public class DeviceAuthFilter implements AuthFilters.AuthFilter {
    @Override
    public void doFilter(AuthFilters.AuthRequest authRequest, AuthFilters.AuthResponse authResponse, AuthFilters.AuthChain authChain) {
        if (authRequest.view != null && authRequest.view.getAppConfig() != null) {
            final AuthMsg authMsg = MiniAppProcess.getInstance().getRuntime(authRequest.view.mAppId).authManager.getDeviceAuthMsg(authRequest.jsApi);
            if (authMsg == null) {
                authResponse.code = 1;
                authChain.proceed(authRequest, authResponse);
                return;
            }
            final DianaView view = authRequest.view;
            final String configAppId = view.getAppConfig().getAppId();
            final int configValue = view.getAppConfig().getAppType();
            final String appId = authRequest.jsApi;
            authRequest.authMsg = authMsg;
            MiniLog.d("authFilter", String.format("DeviceAuthFilter(appId:%s,jsApi:%s,scope:%s)", configAppId, appId, authMsg.scope));
            if (view.getMiniAppInfo().businessType == 1) {
                authResponse.code = 1;
                requestPermission((Activity) view.getContext(), configAppId, configValue, authMsg, authRequest, authResponse, authChain);
                return;
            }
            MiniAppProcess.getInstance().getExecutors().getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AuthMsg loadAuthMsg = loadAuthMsg(configAppId, configValue, authMsg.scope);
                    int authState = (loadAuthMsg == null) ? 0 : loadAuthMsg.state;
                    authMsg.state = authState;
                    if (authState == 1) { // 历史授权，执行系统权限判断
                        requestPermission((Activity) view.getContext(), configAppId, configValue, authMsg, authRequest, authResponse, authChain);
                        return;
                    }
                    if (authState != 1) {
                        MiniAppInfo miniAppInfo = view.getMiniAppInfo();
                        final DeviceAuthDialog.Builder builder = new DeviceAuthDialog.Builder(view.getContext())
                                .setAuthMsg(authMsg)
                                .setTitle(miniAppInfo.getName())
                                .setIconUrl(miniAppInfo.getImage())
                                .setCallback(new MiniAppPermissionDialog.AuthDialogCallback() {
                                    @Override
                                    public void onCancelButtonClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                        authMsg.state = -1;
                                        storeAuthMsgAsync(configAppId, configValue, authMsg);
                                        authResponse.code = -1;
                                        authChain.proceed(authRequest, authResponse);
                                        MiniAppProcess.getInstance().apiInvokeDefense.reset();
                                    }

                                    @Override
                                    public void onConfirmButtonClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                        authMsg.state = 1;
                                        storeAuthMsgAsync(configAppId, configValue, authMsg);
                                        Activity activity = (Activity) view.getContext();
                                        requestPermission(activity, configAppId, configValue, authMsg, authRequest, authResponse, authChain);
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        authResponse.code = -2;
                                        authChain.proceed(authRequest, authResponse);
                                        MiniAppProcess.getInstance().apiInvokeDefense.reset();
                                    }
                                });
                        MiniAppProcess.getInstance().getExecutors().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                builder.build(view).show();
                            }
                        });
                    }
                }
            });
            return;
        }
        authResponse.code = 1;
        authChain.proceed(authRequest, authResponse);
    }

    public final void requestPermission(final Activity activity, final String configAppId, final int configValue, final AuthMsg authMsg, final AuthFilters.AuthRequest authRequest, final AuthFilters.AuthResponse authResponse, final AuthFilters.AuthChain authChain) {
        MiniAppProcess.getInstance().getExecutors().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionSupport permissionSupport = (PermissionSupport) DianaOpenServiceRegistry.getService(PermissionSupport.class);
                if (permissionSupport.hasPermission(activity, authMsg.permission)) {
                    authMsg.state = 1;
                    storeAuthMsgAsync(configAppId, configValue, authMsg);
                    authResponse.code = 1;
                    authChain.proceed(authRequest, authResponse);
                    MiniAppProcess.getInstance().apiInvokeDefense.reset();
                    return;
                }
                permissionSupport.requestPermissionWithTip(activity, new String[]{authMsg.permission}, new PermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted(String permission, boolean needReboot) {
                        authMsg.state = 1;
                        storeAuthMsgAsync(configAppId, configValue, authMsg);
                        authResponse.code = 1;
                        authChain.proceed(authRequest, authResponse);
                        MiniAppProcess.getInstance().apiInvokeDefense.reset();
                    }

                    @Override
                    public void onPermissionRejected(String permission, boolean needReboot, boolean warnOnly) {
                        authMsg.state = -1;
                        storeAuthMsgAsync(configAppId, configValue, authMsg);
                        authResponse.code = -1;
                        authChain.proceed(authRequest, authResponse);
                        MiniAppProcess.getInstance().apiInvokeDefense.reset();
                    }
                }, new PermissionTipModel(authMsg.title, authMsg.description));
            }
        });
    }

    public final AuthMsg loadAuthMsg(String appId, int type, String scope) {
        DianaAuthInfo authInfo = MiniAppProcess.getInstance().getDatabase().queryAuthInfo(appId, type, scope);
        return (authInfo != null) ? new AuthMsg(authInfo.scope, authInfo.permission, authInfo.title, authInfo.description, authInfo.state) : null;
    }

    public final void storeAuthMsgAsync(final String appId, final int type, final AuthMsg authMsg) {
        MiniAppProcess.getInstance().getExecutors().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MiniAppProcess.getInstance().getDatabase().saveAuthInfo(appId, type, authMsg);
            }
        });
    }


}
