/*
 * Serves the navigateToApp and bindThirdAccount mini-app IPC calls. It parses the request data as
 * JSON and passes the event name and object to IForestService.callAppFunction. Its callback
 * becomes a MiniAppIpcResponse: code 0 with an empty message on success, code -1 with the
 * service's errMsg on failure.
 */
package com.cyvenor.diana.remote.open.forest;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.sdk.api.RemoteApi;

import org.json.JSONObject;

public class ForestModule extends RemoteApi {

    @Override
    public String[] apis() {
        return new String[]{"navigateToApp", "bindThirdAccount"};
    }

    @Override
    public MiniAppIpcResponse invokeSync(@NonNull MiniAppIpcRequest request) {
        // Only the asynchronous invoke path does work; the synchronous call returns null.
        return null;
    }

    @Override
    public void invoke(@NonNull MiniAppIpcRequest request, @NonNull final IpcCallbackWrapper wrapper) {
        final String event = request.getEvent();
        JSONObject param = null;
        try {
            param = new JSONObject(request.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (param == null) {
            // For example, data "abc" fails to parse and yields the message "param:abc parse
            // error".
            String errorMessage = String.format("param:%s parse error", request.getData());
            wrapper.onComplete(new MiniAppIpcResponse(-1, errorMessage, null));
            return;
        }
        IForestService service = (IForestService) DianaOpenServiceRegistry.getService(IForestService.class);
        service.callAppFunction(event, param, new ICallBack() {
            @Override
            public void onSuccess(Bundle data) {
                wrapper.onComplete(new MiniAppIpcResponse(0, "", null));
            }

            @Override
            public void onFailed(Bundle data) {
                // A missing bundle or errMsg gives an empty message.
                String errMsg = data == null ? "" : data.getString("errMsg", "");
                wrapper.onComplete(new MiniAppIpcResponse(-1, errMsg, null));
            }
        });
    }
}
