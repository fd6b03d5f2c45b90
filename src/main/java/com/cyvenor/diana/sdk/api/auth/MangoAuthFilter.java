/*
 * Lets built-in JS APIs through, or turns them away, by the grant state already held on their
 * AuthMsg. For user-info scopes it also asks the user in a dialog before passing the request on
 * through the auth chain. doFilter gets the message from the runtime's authManager. A missing
 * message or an exception during lookup passes with code 1, and a state other than 1 fails with
 * code -1 and the message title. For a granted scope starting with "scope.user", requestUserAuth
 * checks the stored state on a background thread. When the scope is not yet granted, it shows a
 * profile dialog, or, for getUserPhone, a masked phone dialog through showPhoneAuthDialog. Dialog
 * buttons store the new state through storeAuthMsgAsync, and a plain dismissal gives code -2 and
 * stores nothing.
 */
package com.cyvenor.diana.sdk.api.auth;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.db.DianaAuthInfo;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.ui.dialog.permission.DeviceAuthDialog;
import com.cyvenor.diana.sdk.ui.dialog.permission.MiniAppPermissionDialog;
import com.cyvenor.diana.sdk.ui.dialog.permission.UserInfoAuthDialog;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.UserInfoUtils;

import org.json.JSONObject;

public class MangoAuthFilter implements AuthFilters.AuthFilter {
    public final String authLogTag = "authFilter";
    /**
     * Matched as a prefix, so any scope beginning with these characters, such as "scope.userInfo",
     * takes the user-info dialog path.
     */
    public final String userInfoScope = "scope.user";


    /**
     * Maps a stored row to a new AuthMsg, or returns null when there is no row for this app id,
     * type and scope.
     */
    private AuthMsg loadAuthMsg(String appId, int type, String scope) {
        DianaAuthInfo authInfo = MiniAppProcess.getInstance().getDatabase().queryAuthInfo(appId, type, scope);
        return (authInfo != null) ? new AuthMsg(authInfo.scope, authInfo.permission, authInfo.title, authInfo.description, authInfo.state) : null;
    }

    /**
     * Queued on the background executor; callers go on without waiting for the save.
     */
    private void storeAuthMsgAsync(final String appId, final int type, final AuthMsg authMsg) {
        MiniAppProcess.getInstance().getExecutors().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MiniAppProcess.getInstance().getDatabase().saveAuthInfo(appId, type, authMsg);
            }
        });
    }

    @Override
    public void doFilter(@NonNull final AuthFilters.AuthRequest request, @NonNull final AuthFilters.AuthResponse response, @NonNull final AuthFilters.AuthChain chain) {
        if (request.view != null && request.view.getAppConfig() != null) {
            // 通过API读取authMsg
            final AuthMsg authMsg;
            // The try also covers getRuntime, so any failure while looking up the message is
            // treated like "no message" and passes with code 1.
            try {
                authMsg = MiniAppProcess.getInstance().getRuntime(request.view.mAppId).authManager.getBuiltInMsg(request.jsApi);
                if (authMsg == null) {
                    response.code = 1;
                    chain.proceed(request, response);
                    return;
                }
            } catch (Exception e) {
                response.code = 1;
                chain.proceed(request, response);
                return;
            }
            // 执行授权检测
            final DianaView view = request.view;
            final String configAppId = view.getAppConfig().getAppId();
            final int configValue = view.getAppConfig().getAppType();
            request.authMsg = authMsg;
            MiniLog.d(authLogTag, String.format("MangoAuthFilter(appId:%s, jsApi:%s, scope:%s)", configAppId, request.jsApi, authMsg.scope));
            // This state comes from the built-in message, not from the database. Stored user
            // choices are read only later, in requestUserAuth.
            if (authMsg.state == 1) {
                if (authMsg.scope != null && authMsg.scope.startsWith(userInfoScope)) {
                    String userInfo = UserInfoUtils.getUserInfoType4(ProcessUtils.getContext());
                    // With no user info, or a string shorter than 4 characters, there is nothing
                    // to show in a dialog, so the call passes with code 1.
                    if (TextUtils.isEmpty(userInfo) || userInfo.length() < 4) {
                        response.code = 1;
                        chain.proceed(request, response);
                        return;
                    }
                    requestUserAuth(view, userInfo, configAppId, configValue, authMsg, request, response, chain);
                } else {
                    response.code = 1;
                    chain.proceed(request, response);
                }
                return;
            }
            // Any state other than 1, such as 0 or -1, is refused at once, with the message title
            // as the response message.
            response.code = -1;
            response.message = authMsg.title;
            chain.proceed(request, response);
            return;
        }
        response.code = 1;
        chain.proceed(request, response);
    }

    public final void requestUserAuth(final DianaView view, final String userInfo, final String configAppId, final int configValue,
                                 final AuthMsg authMsg, final AuthFilters.AuthRequest request, final AuthFilters.AuthResponse response, final AuthFilters.AuthChain chain) {
        // getUserInfo and businessType 1 both pass with code 1 without a dialog or a database
        // read.
        if (request.jsApi.equals("getUserInfo")) {
            response.code = 1;
            chain.proceed(request, response);
            return;
        }
        if (view.getMiniAppInfo().businessType == 1) {
            response.code = 1;
            chain.proceed(request, response);
            return;
        }
        MiniAppProcess.getInstance().getExecutors().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AuthMsg cacheAuthMsg = loadAuthMsg(configAppId, configValue, authMsg.scope);
                // A missing row counts as 0. Only 1 passes straight through, so after a stored
                // refusal (-1) the dialog shows again.
                int authState = (cacheAuthMsg == null) ? 0 : cacheAuthMsg.state;
                if (authState == 1) {
                    response.code = 1;
                    chain.proceed(request, response);
                    return;
                }
                // 授权弹框预显示数据
                String avatarUrl = "";
                String nickName = "";
                // If the user info is not valid JSON, avatar and nickname stay empty and the
                // dialog still shows. optString also gives "" for a missing key.
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    avatarUrl = jsonObject.optString("avatar");
                    nickName = jsonObject.optString("nickName");
                } catch (Exception e) {

                }
                // The phone branch runs on this background thread and reads its own user info,
                // separate from the string parsed above.
                if (request.jsApi.equals("getUserPhone")) {
                    showPhoneAuthDialog(view, userInfo, configAppId, configValue, authMsg, request, response, chain);
                    return;
                }
                MiniAppInfo miniAppInfo = view.getMiniAppInfo();
                // A null app info gives an empty icon and title instead of failing.
                UserInfoAuthDialog.Builder builder = new UserInfoAuthDialog.Builder(view.getContext())
                        .setAvatarUrl(avatarUrl)
                        .setNickname(nickName)
                        .setIconUrl(miniAppInfo == null ? "" : miniAppInfo.getImage())
                        .setTitle(miniAppInfo == null ? "" : miniAppInfo.getName())
                        .setDesc(authMsg.description)
                        .setDismissListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // A dismissal without a button answers -2 and stores nothing.
                                dialog.dismiss();
                                response.code = -2;
                                chain.proceed(request, response);
                            }
                        })
                        .setCancelListener(new MiniAppPermissionDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                // The cancel button stores -1 and answers -1.
                                authMsg.state = -1;
                                storeAuthMsgAsync(configAppId, configValue, authMsg);
                                dialog.dismiss();
                                response.code = -1;
                                chain.proceed(request, response);
                            }
                        })
                        .setConfirmListener(new MiniAppPermissionDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                // Confirming stores 1, so later calls for this scope pass at the
                                // cached-state check without a dialog.
                                dialog.dismiss();
                                response.code = 1;
                                authMsg.state = 1;
                                storeAuthMsgAsync(configAppId, configValue, authMsg);
                                chain.proceed(request, response);
                            }
                        });
                // The dialog is built on the background thread and shown on the UI thread.
                MiniAppProcess.getInstance().getExecutors().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.build(view).show();
                    }
                });
            }
        });
    }

    /**
     * Called from the background task in requestUserAuth. If the phone info is unreadable or has
     * no mobile number, the call passes with code 1 and no dialog.
     */
    public final void showPhoneAuthDialog(final DianaView view, final String userInfo, final String configAppId, final int configValue,
                                     final AuthMsg authMsg, final AuthFilters.AuthRequest request, final AuthFilters.AuthResponse response, final AuthFilters.AuthChain chain) {
        String userInfoJson = UserInfoUtils.getUserInfoType6(ProcessUtils.getContext());
        try {
            JSONObject jsonObject = new JSONObject(userInfoJson);
            String phone = jsonObject.optString("mobile");
            if (TextUtils.isEmpty(phone)) {
                response.code = 1;
                chain.proceed(request, response);
                return;
            }
            try {
                // Masks the middle four digits of the first run of 11 digits, for example
                // "12345678901" becomes "123****8901". A number with no such run is left
                // unchanged.
                String rePhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                // This overwrites the description on the shared message, and the dialog built from
                // authMsg shows this text.
                authMsg.description = "手机号: " + rePhone;
            } catch (Exception e) {
            }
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
                            response.code = -1;
                            chain.proceed(request, response);
                        }

                        @Override
                        public void onConfirmButtonClick(DialogInterface dialog) {
                            dialog.dismiss();
                            authMsg.state = 1;
                            storeAuthMsgAsync(configAppId, configValue, authMsg);
                            response.code = 1;
                            chain.proceed(request, response);
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            response.code = -2;
                            chain.proceed(request, response);
                        }
                    });
            MiniAppProcess.getInstance().getExecutors().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.build(view).show();
                }
            });
        } catch (Exception e) {
            response.code = 1;
            chain.proceed(request, response);
        }
    }
}
