/*
 * Handles the "login" IPC event asynchronously. If ticket info is already available it completes
 * at once with code 0. Otherwise it sends request code 3 through DianaProxyActivity with this
 * process's name, and handleCallbackData turns the reply bundle into the wrapper's completion. A
 * missing login service completes with -1. invokeSync returns null, so this event is served only
 * through invoke.
 */
package com.cyvenor.diana.remote.api.auth;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.DianaProxyActivity;
import com.cyvenor.diana.remote.open.IDianaLoginService;
import com.cyvenor.diana.sdk.api.RemoteApi;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

/**
 * desc 简易用户模块：未登录时通过DianaProxyActivity发起登录请求
 */
public class LoginModule extends RemoteApi {

    /**
     * Logged in means the login service returns non-null ticket info; the service is looked up
     * again on every call.
     */
    public final boolean isLoggedIn() {
        IDianaLoginService loginService = DianaOpenServiceRegistry.getService(IDianaLoginService.class);
        return null != loginService.getUserTicketInfo();
    }

    @Override
    public String[] apis() {
        return new String[]{"login"};
    }

    @Override
    public MiniAppIpcResponse invokeSync(@NonNull MiniAppIpcRequest request) {
        return null;
    }

    @Override
    public void invoke(@NonNull final MiniAppIpcRequest request, @NonNull final IpcCallbackWrapper wrapper) {
        MiniLog.d("userModule", "invoke request ：" + request);
        String event = request.getEvent();
        IDianaLoginService loginService = DianaOpenServiceRegistry.getService(IDianaLoginService.class);
        if (null == loginService) {
            wrapper.onComplete(new MiniAppIpcResponse(-1, "LoginService not impl", null));
            return;
        }
        // Only "login" is handled; any other event leaves the wrapper uncompleted.
        switch (event) {
            case "login":
                if (isLoggedIn()) {
                    MiniLog.d("userModule", "invoke isLogin ：" + request);
                    MiniAppIpcResponse response = new MiniAppIpcResponse();
                    response.setCode(0);
                    wrapper.onComplete(response);
                } else {
                    // The request carries just two strings: the caller's process name and an empty
                    // appId.
                    Bundle requestBundle = new Bundle(2);
                    requestBundle.putString("processName", ProcessUtils.getProcessName());
                    requestBundle.putString("appId", "");
                    // The wrapper is completed later from the proxy callback, not before invoke
                    // returns.
                    DianaProxyActivity.sendRequest(DianaProxyActivity.REQ_LOGIN, requestBundle, new DianaProxyActivity.Callback() {
                        @Override
                        public void onComplete(Bundle responseBundle) {
                            MiniLog.d("userModule", "login complete");
                            DianaProxyActivity.handleCallbackData(responseBundle, wrapper);
                        }
                    });
                }
                break;
        }
    }
}
