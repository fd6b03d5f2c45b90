/*
 * Exposes the sendMessageToHost bridge API. It parses the request and takes the type and data
 * fields of the JSON message, then forwards them with the app id through
 * MiniAppProcess.sendToMain.
 */
package com.cyvenor.diana.sdk.api;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;

import org.json.JSONObject;

public class ApiMessageToHost extends LocalApi {

    @Override
    public String[] apis() {
        return new String[]{"sendMessageToHost"};
    }

    @Override
    public void invoke(IBridge bridge, String api, String data, @NonNull ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The size check runs after parsing, so malformed input reports the parse error. Input
            // longer than 102400 characters is rejected even when it parses.
            if(data.length()>100*1024){
                callback.onApiError(new CommonApiError(-1, "data is too long."));
                return;
            }
            sendToHost(bridge.getDianaFacade().appId, jsonObject);
            // Success is reported right after the hand-off. sendToHost catches and only logs its
            // own failures, so those never reach the callback.
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onApiError(new CommonApiError(-1, "parse data err."));
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String data) {
        return null;
    }

    public final void sendToHost(String appId, JSONObject jsonObject) {
        try {
            String type = jsonObject.optString("type");
            String json = jsonObject.optString("data");
            MiniAppProcess.getInstance().sendToMain("", type, json, appId);
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }
}
