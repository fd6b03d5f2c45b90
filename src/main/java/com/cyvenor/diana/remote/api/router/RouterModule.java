/*
 * Handles the single routeToNative IPC event. It reads a url, an isMethod flag and an optional
 * string from the request's JSON data and forwards them to DianaProxyActivity as a REQ_ROUTE
 * request. The wrapper is stored in the static DianaProxyActivity.ipcCallback before the request
 * starts. The proxy's Callback both answers the wrapper and clears that static slot, so only one
 * pending route is tracked at a time.
 */
package com.cyvenor.diana.remote.api.router;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.open.DianaProxyActivity;
import com.cyvenor.diana.sdk.api.RemoteApi;

import org.json.JSONException;
import org.json.JSONObject;

public class RouterModule extends RemoteApi {
    @Override
    public String[] apis() {
        return new String[]{"routeToNative"};
    }

    @Override
    public void invoke(@NonNull MiniAppIpcRequest request, @NonNull final IpcCallbackWrapper wrapper) {
        if ("routeToNative".equals(request.getEvent())) {
            try {
                String data = request.getData();
                JSONObject dataJson = new JSONObject(data);

                String url = dataJson.optString("url");
                // An absent or empty url is answered at once with code -1, and no proxy activity
                // is started.
                if (TextUtils.isEmpty(url)) {
                    wrapper.onComplete(new MiniAppIpcResponse(-1, "不支持的URL", ""));
                    return;
                }

                // A missing isMethod reads as false and a missing optional reads as an empty
                // string, so the Bundle always carries all three keys.
                boolean isMethod = dataJson.optBoolean("isMethod");
                String optional = dataJson.optString("optional");

                Bundle params = new Bundle();
                params.putString("url", url);
                params.putBoolean("isMethod", isMethod);
                params.putString("optional", optional);

                DianaProxyActivity.ipcCallback = wrapper;
                DianaProxyActivity.sendRequest(DianaProxyActivity.REQ_ROUTE, params, new DianaProxyActivity.Callback() {
                    @Override
                    public void onComplete(Bundle result) {
                        DianaProxyActivity.handleCallbackData(result, wrapper);
                        DianaProxyActivity.ipcCallback = null;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                wrapper.onComplete(new MiniAppIpcResponse(-1, "参数解析失败", ""));
            }
        }
    }

    @Override
    public MiniAppIpcResponse invokeSync(@NonNull MiniAppIpcRequest request) {
        return null;
    }


}
