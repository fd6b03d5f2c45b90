/*
 * Turns a _shareInMain IPC request into a share Bundle and hands it to DianaProxyActivity as a
 * REQ_SHARE request. The JSON data is copied key by key with defaults. The proxy request is then
 * submitted on the MiniAppProcess executor rather than on the calling thread. The proxy's Callback
 * converts the result Bundle into the IPC response through handleCallbackData.
 */
package com.cyvenor.diana.remote.api.share;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.open.DianaProxyActivity;
import com.cyvenor.diana.remote.open.share.IDianaShareService;
import com.cyvenor.diana.sdk.api.RemoteApi;
import com.cyvenor.diana.sdk.main.MiniAppProcess;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareModule extends RemoteApi {
    @Override
    public String[] apis() {
        return new String[]{"_shareInMain"};
    }

    @Override
    public void invoke(@NonNull MiniAppIpcRequest request, @NonNull final IpcCallbackWrapper wrapper) {
        request.getEvent();
        final Bundle params = new Bundle();
        try {
            String data = request.getData();
            JSONObject dataJson = new JSONObject(data);
            int[] typeList;
            // Each typeList entry goes through optInt, so a non-numeric entry becomes 0; for
            // example [1, "x", 3] yields {1, 0, 3}. Without the array, the service's DEFAULT list
            // is used instead.
            JSONArray typeJson = dataJson.optJSONArray("typeList");
            if (typeJson != null) {
                typeList = new int[typeJson.length()];
                for (int i = 0; i < typeJson.length(); i++) {
                    typeList[i] = typeJson.optInt(i);
                }
            } else {
                typeList = IDianaShareService.DEFAULT;
            }

            String title = dataJson.optString("title", "");          /*h5分享参数*/
            String desc = dataJson.optString("desc", "");   /*h5分享参数*/
            String imgUrl = dataJson.optString("img", "");         /*h5分享参数*/
            // type falls back to "link", while title, desc and img fall back to empty strings.
            params.putString("type", dataJson.optString("type", "link"));
            params.putString("title", title);
            params.putString("img", imgUrl);
            params.putString("desc", desc);
            // Both share-type keys are copied only when __shareType__ is exactly 1; any other
            // value, or its absence, leaves both out of the Bundle.
            if (1 == dataJson.optInt("__shareType__", 0)) {
                params.putInt("__shareType__", dataJson.optInt("__shareType__", 0));
                params.putInt("shareType", dataJson.optInt("shareType"));
            }
            params.putString("url", dataJson.optString("url"));
            params.putIntArray("typeList", typeList);

            MiniAppProcess.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    DianaProxyActivity.sendRequest(DianaProxyActivity.REQ_SHARE, params, new DianaProxyActivity.Callback() {
                        @Override
                        public void onComplete(Bundle result) {
                            DianaProxyActivity.handleCallbackData(result, wrapper);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // When the data fails to parse, the exception is printed and nothing is forwarded to
            // the proxy.
            e.printStackTrace();
        }
    }

    @Override
    public MiniAppIpcResponse invokeSync(@NonNull MiniAppIpcRequest request) {
        return null;
    }


}
