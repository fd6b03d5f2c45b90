/*
 * Answers the "__getUserInfo__" IPC event with the host's user profile converted to JSON. The
 * response has code -1 and a message when no login service is registered or the profile is
 * missing. Otherwise it carries code 0 with the JSON text as its data. Any other event gets an
 * empty response object, and the asynchronous path does nothing.
 */
package com.cyvenor.diana.remote.api.auth;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaLoginService;
import com.cyvenor.diana.sdk.api.RemoteApi;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;

import org.json.JSONObject;

/**
 * desc 内部决策与调用的信息获取。
 */
public class InnerCommunicateUserModule extends RemoteApi {

    @Override
    public String[] apis() {
        return new String[]{"__getUserInfo__"};
    }

    @Override
    public MiniAppIpcResponse invokeSync(@NonNull MiniAppIpcRequest request) {
        String event = request.getEvent();
        MiniAppIpcResponse response = new MiniAppIpcResponse();
        // For any other event the freshly created response is returned without a code, message or
        // data set.
        if (TextUtils.equals(event, "__getUserInfo__")) {
            // get user profile from host
            IDianaLoginService loginService = DianaOpenServiceRegistry.getService(IDianaLoginService.class);
            if (null != loginService) {
                Bundle bundle = loginService.getUserProfile();
                // a profile with at most one entry counts as not logged in
                if (null == bundle || bundle.size() <= 1) {
                    response.setCode(-1);
                    response.setMsg("not login.");
                } else {
                    JSONObject userInfoObj = DianaJsonUtils.bundleToJson(bundle);
                    response.setCode(0);
                    response.setData(userInfoObj.toString());
                }
            } else {
                response.setCode(-1);
                response.setMsg("ILoginService not impl.");
            }
        }
        return response;
    }

    /**
     * Never calls the callback; this module is served only synchronously.
     */
    @Override
    public void invoke(@NonNull MiniAppIpcRequest request, @NonNull IpcCallbackWrapper callback) {

    }
}
