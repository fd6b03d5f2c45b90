/*
 * Handles the single bridge call setEnableDebug, which turns the SDK's debug logging and WebView
 * remote debugging on or off together from one flag in the JSON argument.
 */
package com.cyvenor.diana.sdk.api.debug;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.params.DebugParams;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

public class DebugModule extends LocalApi {
    @Override
    public String[] apis() {
        return new String[]{"setEnableDebug"};
    }

    @Override
    public void invoke(IBridge bridge, String apiName, String param, @NonNull ICallback callback) {
        if ("setEnableDebug".equals(apiName)) {
            DebugParams debugParams = MiniAppJson.fromJson(param, DebugParams.class);
            // A null parse result counts as false, so missing or unparseable parameters switch
            // debugging off instead of failing.
            boolean debug = debugParams!=null && debugParams.isEnableDebug();
            MiniLog.setDebug(debug);
            // This static switch covers every WebView in the app process, not just the calling
            // mini app.
            WebView.setWebContentsDebuggingEnabled(debug);
            callback.onSuccess(null);
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String args) {
        return null;
    }
}
